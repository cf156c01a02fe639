/*
 * Verifies the home screen rules: station lookup ranking, suggestions and pinyin keys, arrival
 * estimation on a small fixture line, the choice between calibrated and system display, and line
 * colour tokens. The fixture has one managed trip and headway estimates, so both sources meet at
 * station B. schedules is called at several seconds of the day to show exact arrivals replacing
 * estimates, first and last departures, the end of service and an arrival that crosses midnight.
 */
package com.velsalin.domain

import androidx.compose.ui.graphics.Color
import com.velsalin.data.model.HeadwayRule
import com.velsalin.data.model.ManagedTrip
import com.velsalin.data.model.MetroLine
import com.velsalin.data.model.MetroStation
import com.velsalin.data.model.Segment
import com.velsalin.data.model.StationServiceTime
import com.velsalin.ui.lineTokensOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeRulesTest {
    /**
     * Every choice shares the key prefix, city and colour, so lookup cases differ only by name,
     * line and aliases.
     */
    private fun choice(name: String, line: String = "1号线", aliases: List<String> = emptyList()) =
        OfflineRoutePlanner.StationChoice("b/$name", name, "北京", listOf(line), listOf("#C23A30"), aliases)

    /**
     * 西单北 comes before 西单 here, so the results show ranking rather than input order.
     */
    private val choices = listOf(choice("西单北"), choice("东单", "5号线"), choice("西单"), choice("宣武门", "4号线", listOf("Xuanwumen")))

    private fun names(query: String, all: Boolean = false) = StationLookup.search(choices, query, all).map { it.station.stationName }

    @Test
    fun lookupRanksExactThenKeysThenLinesAndSuggestsOnlyWithoutMatch() {
        // An exact name ranks ahead of the prefix match 西单北.
        assertEquals(listOf("西单", "西单北"), names("西单"))
        // The initials key "xd" matches both stations in the same order.
        assertEquals(listOf("西单", "西单北"), names("xd"))
        // A lowercase prefix of the alias "Xuanwumen" finds 宣武门.
        assertEquals(listOf("宣武门"), names("xuanw"))
        // A query can match by line name, here 5号线.
        assertEquals(listOf("东单"), names("5号"))
        val suggested = StationLookup.search(choices, "xidn")
        // "xidn" matches nothing directly, so the nearest station comes back flagged as a
        // suggestion.
        assertEquals(listOf("西单" to true), suggested.map { it.station.stationName to it.suggestion })
        // "xdn" gets neither a match nor a suggestion.
        assertEquals(emptyList<String>(), names("xdn"))
        // A blank query with all set returns all four stations, while "·" alone returns nothing.
        assertEquals(4, names(" ", all = true).size)
        assertEquals(emptyList<String>(), names("·", all = true))
        // The full pinyin key comes first, then the initials.
        assertEquals(listOf("xidan", "xd"), StationPinyin.keys("西单"))
    }

    // A - B - C, two minutes apart; the up trip reaches B at 06:03 where the estimate says 06:02.
    private val line = MetroLine(
        lineId = "9", lineName = "9号线", color = "#000000",
        stations = listOf("A", "B", "C").map { MetroStation(it, 0.0, 0.0) },
        segments = listOf(Segment("A", "B", 120), Segment("C", "B", 120)),
        headways = listOf(HeadwayRule("05:00", "23:59", 600)),
        serviceTimes = mapOf(
            "A" to mapOf("up" to StationServiceTime("06:00", "06:30")),
            "C" to mapOf("default" to StationServiceTime("07:00")),
        ),
        trips = listOf(ManagedTrip("t1", "06:00", mapOf("A" to "06:00", "B" to "06:03", "C" to "06:05"))),
    )

    @Test
    fun estimatorMergesExactTripsFlagsFirstAndLastAndEndsService() {
        // At 05:00 two schedules come back, the up direction first and labelled with its terminal
        // C.
        val at5 = ArrivalEstimator.schedules(line, "B", 5 * 3600)
        assertEquals(listOf("往 C", "往 A"), at5.map { it.directionLabel })
        val up = at5[0].arrivals
        assertEquals(listOf(ArrivalSource.EXACT, ArrivalSource.ESTIMATED), up.take(2).map { it.source })
        // The trip's exact 06:03 replaces the 06:02 estimate (06:00 plus the 120-second segment),
        // then estimates follow every 600 seconds: 06:12, 06:22.
        assertEquals(listOf("06:03", "06:12", "06:22"), up.map { com.velsalin.ui.clock(it.arrivalSecondsOfDay) })
        assertTrue(up[0].isFirstDeparture)
        // The down series starts at C at 07:00 and adds the 120-second C-B segment: 25200 + 120 =
        // 25320.
        assertEquals(7 * 3600 + 120, at5[1].arrivals[0].arrivalSecondsOfDay)
        val late = ArrivalEstimator.schedules(line, "B", 6 * 3600 + 1800)
        // At 06:30 only the arrival from A's last up departure at 06:30 is left (06:32 at B),
        // flagged as last.
        assertTrue(late[0].arrivals.single().isLastDeparture)
        // At 06:33 that arrival has passed, so the up list is empty.
        assertTrue(ArrivalEstimator.schedules(line, "B", 6 * 3600 + 1980)[0].arrivals.isEmpty())
        // At terminal A only the up direction is listed.
        assertEquals(listOf("up"), ArrivalEstimator.schedules(line, "A", 0).map { it.directionId })
        // The up series ends at B at 24:01, which half a minute past midnight is still to come.
        val lastUp = mapOf("A" to mapOf("up" to StationServiceTime("06:00", "23:59")))
        val night = ArrivalEstimator.schedules(line.copy(serviceTimes = lastUp), "B", 30)[0].arrivals[0]
        // 23:59 plus 120 seconds is 86460, reported as 60 seconds of the next day; at 30 seconds
        // the wait is 60 - 30 = 30.
        assertEquals(listOf(60, 30), listOf(night.arrivalSecondsOfDay, night.waitSeconds))
        assertTrue(night.isLastDeparture)
    }

    @Test
    fun presentUsesCalibrationOnlyWhenAsked() {
        val item = ArrivalEstimator.schedules(line, "B", 5 * 3600)[0].arrivals[0]
        val calibrated = item.copy(userAverage = UserObservationAverage(-60))
        val user = calibrated.present(ArrivalDisplayMode.USER_CALIBRATED, 6 * 3600)
        // The exact arrival 21780 (06:03) shifted by the user average of -60 gives 21720; at 21600
        // the wait is 120, a user estimate without fallback.
        assertEquals(listOf(120, 1, 0), listOf(user.waitSeconds, if (user.isUserEstimate) 1 else 0, if (user.usesSystemFallback) 1 else 0))
        val fallback = item.present(ArrivalDisplayMode.USER_CALIBRATED, 6 * 3600)
        // Without a user average, the calibrated mode falls back to the system label.
        assertEquals("系统预计" to true, fallback.displayLabel to fallback.usesSystemFallback)
        // SYSTEM mode ignores calibration even when an average is present.
        assertEquals(false, calibrated.present(ArrivalDisplayMode.SYSTEM, 0).isUserEstimate)
    }

    @Test
    fun lineTokensContrastAndFallBack() {
        // Light yellow gets black text and the dark red gets white; an unparseable colour string
        // falls back to the supplied colour.
        assertEquals(Color.Black, lineTokensOf("#FFEB3B", Color.Red).onBase)
        assertEquals(Color.White, lineTokensOf("#C23A30", Color.Red).onBase)
        assertEquals(Color.Red, lineTokensOf("red", Color.Red).base)
    }
}
