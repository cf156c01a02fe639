/*
 * Exercises station footprints (lighting a station, the footprint list, remove and undo), random
 * exploration filters and the nearby-station radar. Each test starts through launchApp with a
 * chosen fix, accuracy or permission state. Assertions go through see, which polls rule.waitUntil
 * for up to five seconds per text, so results computed off the main thread can arrive. The saved
 * property re-reads FootprintStore on every access, so it reflects the latest write.
 */
package com.velsalin

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.velsalin.data.source.FootprintStore
import com.velsalin.domain.StationFootprint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FootprintsRandomRadarTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * A getter, so the context is fetched on each use rather than once at construction.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val saved get() = FootprintStore(app).load().map { it.stationName }

    // Waits for work off the main thread; fails if a text never shows.
    private fun see(vararg texts: String, sub: Boolean = false) = texts.forEach { rule.waitUntil(5_000) { rule.has(it, sub) } }
    /**
     * Gives the top edge of the node with exactly this text, for comparing on-screen order. It
     * throws if no node or several nodes match.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun lightsTheSelectedStation() {
        // 55 m from 天安门东, beyond the 10 m accuracy: not lit.
        launchApp(lat = 39.9082, accuracy = 10f)
        // Nothing is lit automatically here. 王府井 is chosen and lit by hand, so it must be the only
        // footprint.
        see("点亮本站")
        rule.click("王府井")
        rule.click("点亮本站")
        see("本站已点亮")
        rule.click("我的足迹")
        see("王府井", "第一站")
        assertFalse(rule.has("天安门东"))
    }

    @Test
    fun footprintScreen() {
        // A value the store cannot read sits under its key, so the footprint screen must open
        // offering the escaped retry label.
        app.getSharedPreferences("footprints", 0).edit().putString("footprints", "broken").commit()
        // A null lat feeds no fix, so no station is lit before the screen opens.
        launchApp(lat = null)
        rule.click("我的足迹")
        see("\u91cd\u65b0\u8bfb\u53d6")
        // Writes two footprints 86_400_000 ms (one day) apart, 西单 first and 东单 later, behind the
        // failed screen; the retry must pick them up.
        FootprintStore(app).save(listOf("西单", "东单").mapIndexed { i, n -> StationFootprint("beijing/$n", n, "北京", 1_714_564_800_000 + i * 86_400_000L) })
        rule.click("\u91cd\u65b0\u8bfb\u53d6")
        see("东单")
        listOf("已点亮 1 / 35 站", "北京 · 首次到访 2024-05-01").forEach { assertTrue(it, rule.has(it)) }
        // 东单, the later footprint, must sit above 西单, so the list runs newest first.
        assertTrue(top("东单") < top("西单"))
        rule.click("\u8fd4\u56de")
        see("我的足迹")
    }

    @Test
    fun removeAndUndo() {
        launchApp()
        // The default fix lies within its 30 m accuracy of 天安门东, so that station is lit without
        // any tap.
        see("本站已点亮")
        rule.click("我的足迹")
        see("天安门东")
        // The first 移除 opens a warning that cancel dismisses. The second is confirmed with the
        // escaped button, after which the store must be empty.
        rule.click("移除")
        see("\u5c06\u5220\u9664\u8fd9\u5ea7\u7ad9", sub = true)
        rule.click("\u53d6\u6d88")
        rule.click("移除")
        rule.click("\u64a4\u9500\u70b9\u4eae")
        see("\u8fd8\u6ca1\u6709\u8db3\u8ff9", "\u70b9\u4eae\u7b2c\u4e00\u5ea7\u8f66\u7ad9", sub = true)
        assertTrue(saved.isEmpty())
        // Undo must put the same single station back into the store.
        rule.click("\u64a4\u9500")
        see("天安门东")
        assertEquals(listOf("天安门东"), saved)
    }

    @Test
    fun randomExploreFollowsFilters() {
        launchApp()
        rule.click("随机探索 · 推荐未到访车站")
        rule.click("线路：任意线路")
        rule.click("4号线")
        rule.click("2 公里")
        rule.click("0 次")
        rule.click("推荐一个")
        see("没有符合条件的未到访车站，可放宽筛选条件。")
        rule.click("5 公里")
        rule.click("推荐一个")
        see("约 2.3 公里 · 换乘 0 次", "西单", "1号线", "4号线")
        // Under the same filters, 换一个 must still show 西单.
        rule.click("换一个")
        see("西单")
    }

    @Test
    fun radarListsStationsNearTheFix() {
        // Without permission the radar lists nothing. Granting permission and relocating then
        // shows stations with distance and direction from the default fix, e.g. 天安门西 about 845 m
        // west.
        launchApp(grant = false)
        rule.click("附近站雷达")
        see("附近暂无已收录的车站。")
        rule.click("返回")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        rule.click("重新定位")
        rule.click("附近站雷达")
        see("天安门西", "约 845 米 · 西", "王府井", "约 871 米 · 东", "约 14 米 · 当前位置附近")
    }
}
