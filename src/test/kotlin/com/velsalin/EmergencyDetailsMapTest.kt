/*
 * Drives the offline emergency card, the station details screen and the network map under
 * Robolectric, using the shared launchApp, click and has helpers. Each test checks what the UI
 * shows and what EmergencyStore, StationNoteStore or the settings store hold afterwards. Each test
 * seeds or corrupts SharedPreferences before calling launchApp, so the app meets that state on its
 * first read. Intents the app fires are read back from the shadow application rather than opening
 * real apps.
 */
package com.velsalin

import android.app.Application
import android.content.Intent.ACTION_DIAL
import android.content.Intent.ACTION_VIEW
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.velsalin.data.source.EmergencyStore
import com.velsalin.data.source.SharedPreferencesSettingsStore
import com.velsalin.data.source.StationNote
import com.velsalin.data.source.StationNoteStore
import com.velsalin.domain.EmergencyPersonal
import com.velsalin.domain.EmergencyRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmergencyDetailsMapTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val store = EmergencyStore(app)
    /**
     * Labels of the two home-screen entries. They are used both to open a screen and, after 返回 or
     * 回首页定位, to confirm that home is showing again.
     */
    private val card = "离线应急卡 · 位置与联系信息"
    private val details = "出入口与设施 · 我的车站备注"

    /**
     * Pops the next Intent the app started and pairs its action with its data string, so one
     * assertEquals checks both. Each call consumes one intent, so calls must match clicks one for
     * one.
     */
    private fun started() = shadowOf(app).nextStartedActivity.run { action to dataString }

    /**
     * Overwrites one key of a SharedPreferences file with the plain string "x". commit() writes
     * synchronously, so the value is in place before the app starts or retries. The tests then
     * expect the matching screen to show 读取失败.
     */
    private fun corrupt(file: String, key: String) = app.getSharedPreferences(file, 0).edit().putString(key, "x").commit()

    /**
     * Types the i-th text into the i-th editable node on screen, so argument order must follow
     * field order. Fields beyond the number of texts are left untouched.
     */
    private fun type(vararg texts: String) = texts.forEachIndexed { i, t -> rule.onAllNodes(hasSetTextAction())[i].performTextInput(t) }

    @Test
    fun cardReadsRetriesAndRelocates() {
        // With the route corrupted, the first card opening must still show the fed latitude
        // (39.9076 from launchApp's default) next to the route read failure.
        corrupt("emergency", "route")
        val first = launchApp()
        rule.click(card)
        assertTrue(rule.has("纬度 39.9076", true) && rule.has("读取失败", true))
        // The route is saved only in the store. The screen must show 甲 → 乙 only after the retry
        // button re-reads it.
        store.saveRoute(EmergencyRoute("甲", "乙", ""))
        rule.click("重新读取记录")
        assertTrue(rule.has("甲 → 乙", true))
        // The first scenario is closed before relaunching at 39.9071, 116.3743. 回首页定位 must then
        // bring home back with 西单 on it.
        first.close()
        launchApp(39.9071, 116.3743)
        rule.click(card)
        rule.click("回首页定位")
        assertTrue(rule.has("西单", true) && rule.has(card, true))
    }

    @Test
    fun contactInfoSavesOrCancels() {
        launchApp()
        rule.click(card)
        rule.click("编辑联系信息")
        // Fills the three editable fields in screen order, and the save must show 联系人：甲.
        type("甲", "110", "无")
        rule.click("保存")
        assertTrue(rule.has("联系人：甲", true))
        rule.click("编辑联系信息")
        // Types only into the first field, then cancels. The final assertEquals proves that 李
        // never reached the store.
        type("李")
        rule.click("取消")
        rule.click("返回")
        assertTrue(rule.has(card, true))
        assertEquals(EmergencyPersonal("甲", "110", "无"), store.loadPersonal())
    }

    @Test
    fun eachClearAsksFirst() {
        // Seeds personal info so the first clear has something to remove.
        store.savePersonal(EmergencyPersonal("甲"))
        launchApp()
        rule.click(card)
        rule.click("清除个人信息")
        // The confirm text must appear before anything is cleared. After the clear, the location
        // line (纬度) must still be shown, so only the personal part went.
        assertTrue(rule.has("仅清除应急卡", true))
        rule.click("清除")
        assertTrue(rule.has("已清除", true) && rule.has("尚未填写", true) && rule.has("纬度", true))
        // The location and route clear is a separate action with its own confirmation; afterwards
        // no location record remains.
        rule.click("清除位置与路线记录")
        rule.click("清除")
        assertTrue(rule.has("暂无位置记录", true))
    }

    @Test
    fun dialAndSourcesOpenSystemApps() {
        launchApp()
        rule.click(card)
        // Each dial button must start ACTION_DIAL with a tel: URI for the shown number, e.g.
        // 010-96165 → tel:010-96165.
        for (n in listOf("96165", "96123")) {
            rule.click("打开拨号 · 010-$n")
            assertEquals(ACTION_DIAL to "tel:010-$n", started())
        }
        // Each source button's label is the map key plus a fixed suffix, and must open its address
        // with ACTION_VIEW.
        mapOf("北京" to "https://www.bjsubway.com/", "京港" to "https://www.mtr.bj.cn/").forEach { (name, url) ->
            rule.click("${name}地铁官方来源（需联网）")
            assertEquals(ACTION_VIEW to url, started())
        }
    }

    @Test
    fun detailsListRecordsPerLine() {
        // Launching at the 西单 fix makes the details screen list that station per line, including
        // its C and D exits.
        launchApp(39.9071, 116.3743)
        rule.click(details)
        assertTrue(rule.has("按线路查看", true) && rule.has("C口 · 长安街", true) && rule.has("D口 · 宣武门", true))
        rule.click("查看官网来源（需联网）")
        assertEquals(ACTION_VIEW to "https://www.bjsubway.com/", started())
    }

    @Test
    fun noteSurvivesRestartAndClearsAlone() {
        val notes = StationNoteStore(app)
        notes.save("beijing/西单", StationNote("A口"))
        // The launch uses the default fix near 天安门东, so the details screen reads that station's
        // corrupted note. 西单's valid note is the control that must survive every later step.
        corrupt("stationNotes", "beijing/天安门东")
        val scenario = launchApp()
        rule.click(details)
        assertTrue(rule.has("读取失败", true))
        // Removing the bad value before the retry lets the read succeed with no note.
        notes.clear("beijing/天安门东")
        rule.click("重试读取")
        rule.click("编辑我的备注")
        type("B口")
        rule.click("保存")
        // recreate() rebuilds the activity, so the note shown afterwards has to come from storage.
        scenario.recreate()
        rule.click(details)
        assertTrue(rule.has("：B口", true))
        rule.click("清除本站备注")
        assertTrue(rule.has("清除本站个人备注？", true))
        rule.click("清除")
        assertTrue(rule.has("暂无备注", true))
        // Clearing the current station's note must leave the other station's key as it was.
        assertEquals(StationNote("A口"), notes.load("beijing/西单"))
    }

    @Test
    fun mapZoomsAndChangesCity() {
        launchApp()
        rule.click("线网图")
        assertTrue(rule.has("双指缩放", true))
        val map = rule.onNodeWithContentDescription("北京线网图")
        // Zoom and pan are read through the map node's left edge in root coordinates. Any
        // difference from the fitted value means the view moved.
        fun x() = map.fetchSemanticsNode().positionInRoot.x
        val fit = x()
        // Double-tap must move the view, and 看全图 must restore the exact fitted x. A second
        // double-tap after zooming also returns to fit.
        map.performTouchInput { doubleClick() }
        assertTrue(fit != x())
        rule.click("看全图")
        assertEquals(fit, x())
        map.performTouchInput { doubleClick() }
        assertTrue(fit != x())
        map.performTouchInput { doubleClick() }
        assertEquals(fit, x())
        rule.click("选城市")
        assertTrue(rule.has("选择城市线网图", true))
        rule.click("北京")
        // Choosing a city must persist its id through the settings store.
        assertEquals("beijing", SharedPreferencesSettingsStore(app).loadNetworkMapCityId())
        rule.click("返回")
        assertTrue(rule.has(card, true))
    }
}
