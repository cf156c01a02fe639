/*
 * Exercises the exploration rules against Beijing line data read from the assets file: footprint
 * upsert, removal, badges and per-line progress; the seeded random recommender under filters; and
 * the nearby-station radar with its compass labels. Because the recommender is seeded, picks runs
 * seeds 0 to 40 and keeps the distinct outcomes, with null for a seed that found nothing. The
 * assertions therefore fix the set of reachable stations rather than one seed's answer.
 */
package com.velsalin.domain

import com.velsalin.data.model.MetroLine
import com.velsalin.data.source.storeJson
import com.velsalin.domain.RandomExplorer.Filters
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class ExploreRulesTest {
    /**
     * The path is relative, so the test must run with the module root as its working directory.
     */
    private val lines = storeJson.decodeFromString<List<MetroLine>>(File("src/main/assets/line_beijing_1.json").readText())
    /**
     * Footprint keys take the form "beijing/<name>", matching the keys the remove and recommend
     * calls pass.
     */
    private fun visit(name: String, millis: Long = 1) = StationFootprint("beijing/$name", name, "北京", millis)

    // Every station some seed picks from 天安门东.
    private fun picks(filters: Filters, vararg visited: String) = (0..40).map {
        val r = RandomExplorer.recommend(lines, visited.map { n -> visit(n) }, "beijing/天安门东", filters, it)
        (r as? RandomExplorer.Result.Found)?.station?.stationName
    }.toSet()

    @Test
    fun footprintRules() {
        // Upserting 西单 a second time keeps its first visit time 1 rather than 2, and the new
        // station 东单 is appended after it, so the list reads [1, 3].
        val list = StationFootprints.upsert(StationFootprints.upsert(listOf(visit("西单", 1)), visit("西单", 2)), visit("东单", 3))
        assertEquals(listOf(1L, 3L), list.map { it.firstVisitMillis })
        assertEquals(listOf("东单"), StationFootprints.remove(list, "beijing/西单").map { it.stationName })
        assertEquals(emptyList<String>(), StationFootprints.badges(emptyList()))
        assertEquals(listOf("第一站"), StationFootprints.badges(list))
        // The line holding both visited stations counts 2 of its 23, and each of the other two
        // lines counts 1.
        assertEquals(listOf(2 to 23, 1 to 35, 1 to 23), StationFootprints.lineProgress(lines, list).map { it.visited to it.total })
    }

    @Test
    fun randomExplorerRules() {
        // Under these filters only 天安门西 and 王府井 are reachable from 天安门东, and a visited station
        // drops out of the set.
        assertEquals(setOf("天安门西", "王府井"), picks(Filters("", 1.0, 2)))
        assertEquals(setOf("王府井"), picks(Filters("", 1.0, 2), "天安门西"))
        assertEquals(setOf("西单"), picks(Filters("4", 5.0, 0)))
        assertEquals(setOf("东单"), picks(Filters("5", 50.0, 0)))
        // When the only candidate is already visited, every seed returns something other than
        // Found, so the set is {null}.
        assertEquals(setOf(null), picks(Filters("4", 5.0, 0), "西单"))
    }

    @Test
    fun radarRules() {
        // With a limit of 1, the single result near 西单 merges both of its lines into one entry.
        val xidan = StationRadar.find(lines, UserLocation(39.9071, 116.3743), 1)
        assertEquals(listOf("1号线", "4号线"), xidan.single().lineNames)
        // 22.4 stays 北 while 22.5 opens 东北, so each boundary belongs to the next sector; 350 and
        // -10 both wrap to 北.
        val sectors = listOf(0.0, 22.4, 22.5, 270.0, 350.0, -10.0).map(StationRadar::direction)
        assertEquals(listOf("北", "北", "东北", "西", "北", "北"), sectors)
        // A first argument equal to the third (30 against 30f) reads as nearby, 30.1 gives the
        // sector of bearing 90, and with a null third argument 0.9 still counts as nearby.
        assertEquals("当前位置附近", StationRadar.positionLabel(30.0, 90.0, 30f))
        assertEquals("东", StationRadar.positionLabel(30.1, 90.0, 30f))
        assertEquals("当前位置附近", StationRadar.positionLabel(0.9, 90.0, null))
    }
}
