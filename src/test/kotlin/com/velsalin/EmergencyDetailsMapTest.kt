package com.velsalin

import android.app.Application
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velsalin.data.source.EmergencyStore
import com.velsalin.data.source.SharedPreferencesSettingsStore
import com.velsalin.data.source.StationNote
import com.velsalin.data.source.StationNoteStore
import com.velsalin.domain.EmergencyPersonal
import com.velsalin.domain.EmergencyRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
    private val card = "离线应急卡 · 位置与联系信息"
    private val details = "出入口与设施 · 我的车站备注"

    private fun ActivityScenario<MainActivity>.started(): Intent {
        var intent: Intent? = null
        onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent!!
    }

    // Reads and writes run off the main thread, which waitForIdle doesn't wait for; a lazy list composes only
    // what is on screen, so the text is also scrolled into view where a list holds it.
    private fun show(text: String): Boolean = (1..100).any {
        val lists = rule.onAllNodes(hasScrollAction())
        lists.fetchSemanticsNodes().indices.forEach { runCatching { lists[it].performScrollToNode(hasText(text, true)) } }
        rule.has(text, substring = true) || run { Thread.sleep(20); false }
    }

    private fun tap(text: String) {
        show(text)
        rule.onAllNodesWithText(text)[0].performClick()
        rule.waitForIdle()
    }

    private fun type(vararg texts: String) = texts.forEachIndexed { i, t -> rule.onAllNodes(hasSetTextAction())[i].performTextInput(t) }

    @Test
    fun cardReadsRecordsRetriesAndRelocatesFromHome() {
        app.getSharedPreferences("emergency", 0).edit().putString("route", "broken").commit()
        val first = launchApp()
        tap(card)
        assertTrue(show("纬度 39.90760"))
        assertTrue(show("路线记录读取失败"))
        store.saveRoute(EmergencyRoute("西单", "东单", "1号线 4 站"))
        tap("重新读取记录")
        assertTrue(show("西单 → 东单"))
        first.close()
        launchApp(39.9071, 116.3743)
        tap(card)
        tap("回首页定位")
        assertTrue(show("西单") && show(card))
        tap(card)
        tap("返回")
        assertTrue(show(card))
    }

    @Test
    fun contactInfoIsSavedOrLeft() {
        launchApp()
        tap(card)
        tap("编辑联系信息")
        assertTrue(show("紧急联系人与备注"))
        type("张三", "13800000000", "青霉素过敏")
        tap("保存")
        assertTrue(show("联系人：张三"))
        tap("编辑联系信息")
        type("李")
        tap("取消")
        assertEquals(EmergencyPersonal("张三", "13800000000", "青霉素过敏"), store.loadPersonal())
    }

    @Test
    fun eachClearAsksFirstThenShowsClearedState() {
        store.savePersonal(EmergencyPersonal("张三"))
        launchApp()
        tap(card)
        tap("清除个人信息")
        assertTrue(show("仅清除应急卡中的这组信息"))
        tap("清除")
        assertTrue(show("已清除") && show("尚未填写联系信息") && show("纬度"))
        tap("清除位置与路线记录")
        tap("清除")
        assertTrue(show("暂无位置记录"))
    }

    @Test
    fun dialAndSourceButtonsOpenSystemApps() {
        val scenario = launchApp()
        tap(card)
        listOf(
            Triple("打开拨号 · 010-96165", Intent.ACTION_DIAL, "tel:010-96165"),
            Triple("打开拨号 · 010-96123", Intent.ACTION_DIAL, "tel:010-96123"),
            Triple("北京地铁官方来源（需联网）", Intent.ACTION_VIEW, "https://www.bjsubway.com/"),
            Triple("京港地铁官方来源（需联网）", Intent.ACTION_VIEW, "https://www.mtr.bj.cn/"),
        ).forEach { (label, action, uri) ->
            tap(label)
            val intent = scenario.started()
            assertEquals(action, intent.action)
            assertEquals(uri, intent.dataString)
        }
    }

    @Test
    fun detailsListOfficialRecordsPerLineWithSource() {
        val scenario = launchApp(39.9071, 116.3743)
        tap(details)
        assertTrue(show("官方资料 · 按线路查看"))
        assertTrue(show("C口 · 长安街北侧，近商场") && show("D口 · 宣武门内大街西侧"))
        tap("查看官网来源（需联网）")
        assertEquals("https://www.bjsubway.com/", scenario.started().dataString)
    }

    @Test
    fun stationNoteIsRetriedSavedKeptAndClearedForThisStationOnly() {
        val notes = StationNoteStore(app)
        notes.save("beijing/西单", StationNote("A口"))
        app.getSharedPreferences("stationNotes", 0).edit().putString("beijing/天安门东", "broken").commit()
        val scenario = launchApp()
        tap(details)
        notes.clear("beijing/天安门东")
        tap("重试读取")
        tap("编辑我的备注")
        assertTrue(show("编辑我的车站备注") && show("设施位置"))
        type("B口出站", "电梯在东端", "")
        tap("保存")
        scenario.recreate()
        tap(details)
        assertTrue(show("：B口出站"))
        tap("清除本站备注")
        assertTrue(show("清除本站个人备注？"))
        tap("清除")
        assertTrue(show("还没有本站备注"))
        assertEquals(StationNote("A口"), notes.load("beijing/西单"))
    }

    @Test
    fun mapZoomsFitsAndChangesCity() {
        launchApp()
        tap("线网图")
        assertTrue(show("双指缩放"))
        val map = rule.onNodeWithContentDescription("北京线网图")
        fun x() = map.fetchSemanticsNode().positionInRoot.x
        val fit = x()
        map.performTouchInput { doubleClick() }
        assertNotEquals(fit, x())
        tap("看全图")
        assertEquals(fit, x())
        map.performTouchInput { pinch(center - Offset(20f, 0f), center - Offset(200f, 0f), center + Offset(20f, 0f), center + Offset(200f, 0f)) }
        assertNotEquals(fit, x())
        map.performTouchInput { doubleClick() }
        assertEquals(fit, x())
        tap("选城市")
        assertTrue(show("选择城市线网图"))
        tap("北京（当前）")
        assertEquals("beijing", SharedPreferencesSettingsStore(app).loadNetworkMapCityId())
        tap("返回")
        assertTrue(show(card))
    }
}
