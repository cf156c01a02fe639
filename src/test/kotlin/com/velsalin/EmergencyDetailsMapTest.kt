package com.velsalin

import android.app.Application
import android.content.Intent.ACTION_DIAL
import android.content.Intent.ACTION_VIEW
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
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
    private val card = "离线应急卡 · 位置与联系信息"
    private val details = "出入口与设施 · 我的车站备注"

    private fun started() = shadowOf(app).nextStartedActivity.run { action to dataString }

    private fun corrupt(file: String, key: String) = app.getSharedPreferences(file, 0).edit().putString(key, "x").commit()

    // Polls for work off the main thread, scrolling the lazy list to the text.
    private fun show(text: String) = (1..99).any {
        runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, true)) }
        rule.has(text, substring = true) || run { Thread.sleep(20); false }
    }

    private fun tap(text: String) = show(text).also { rule.onAllNodesWithText(text)[0].performClick() }

    private fun type(vararg texts: String) = texts.forEachIndexed { i, t -> rule.onAllNodes(hasSetTextAction())[i].performTextInput(t) }

    @Test
    fun cardReadsRetriesAndRelocates() {
        corrupt("emergency", "route")
        val first = launchApp()
        tap(card)
        assertTrue(show("纬度 39.9076") && show("读取失败"))
        store.saveRoute(EmergencyRoute("甲", "乙", ""))
        tap("重新读取记录")
        assertTrue(show("甲 → 乙"))
        first.close()
        launchApp(39.9071, 116.3743)
        tap(card)
        tap("回首页定位")
        assertTrue(show("西单") && show(card))
    }

    @Test
    fun contactInfoSavesOrCancels() {
        launchApp()
        tap(card)
        tap("编辑联系信息")
        type("甲", "110", "无")
        tap("保存")
        assertTrue(show("联系人：甲"))
        tap("编辑联系信息")
        type("李")
        tap("取消")
        tap("返回")
        assertTrue(show(card))
        assertEquals(EmergencyPersonal("甲", "110", "无"), store.loadPersonal())
    }

    @Test
    fun eachClearAsksFirst() {
        store.savePersonal(EmergencyPersonal("甲"))
        launchApp()
        tap(card)
        tap("清除个人信息")
        assertTrue(show("仅清除应急卡"))
        tap("清除")
        assertTrue(show("已清除") && show("尚未填写") && show("纬度"))
        tap("清除位置与路线记录")
        tap("清除")
        assertTrue(show("暂无位置记录"))
    }

    @Test
    fun dialAndSourcesOpenSystemApps() {
        launchApp()
        tap(card)
        for (n in listOf("96165", "96123")) {
            tap("打开拨号 · 010-$n")
            assertEquals(ACTION_DIAL to "tel:010-$n", started())
        }
        mapOf("北京" to "https://www.bjsubway.com/", "京港" to "https://www.mtr.bj.cn/").forEach { (name, url) ->
            tap("${name}地铁官方来源（需联网）")
            assertEquals(ACTION_VIEW to url, started())
        }
    }

    @Test
    fun detailsListRecordsPerLine() {
        launchApp(39.9071, 116.3743)
        tap(details)
        assertTrue(show("按线路查看") && show("C口 · 长安街") && show("D口 · 宣武门"))
        tap("查看官网来源（需联网）")
        assertEquals(ACTION_VIEW to "https://www.bjsubway.com/", started())
    }

    @Test
    fun noteSurvivesRestartAndClearsAlone() {
        val notes = StationNoteStore(app)
        notes.save("beijing/西单", StationNote("A口"))
        corrupt("stationNotes", "beijing/天安门东")
        val scenario = launchApp()
        tap(details)
        assertTrue(show("读取失败"))
        notes.clear("beijing/天安门东")
        tap("重试读取")
        tap("编辑我的备注")
        type("B口")
        tap("保存")
        scenario.recreate()
        tap(details)
        assertTrue(show("：B口"))
        tap("清除本站备注")
        assertTrue(show("清除本站个人备注？"))
        tap("清除")
        assertTrue(show("暂无备注"))
        assertEquals(StationNote("A口"), notes.load("beijing/西单"))
    }

    @Test
    fun mapZoomsAndChangesCity() {
        launchApp()
        tap("线网图")
        assertTrue(show("双指缩放"))
        val map = rule.onNodeWithContentDescription("北京线网图")
        fun x() = map.fetchSemanticsNode().positionInRoot.x
        val fit = x()
        map.performTouchInput { doubleClick() }
        assertTrue(fit != x())
        tap("看全图")
        assertEquals(fit, x())
        map.performTouchInput { pinch(percentOffset(.4f, .5f), centerLeft, percentOffset(.6f, .5f), centerRight) }
        assertTrue(fit != x())
        map.performTouchInput { doubleClick() }
        assertEquals(fit, x())
        tap("选城市")
        assertTrue(show("选择城市线网图"))
        tap("北京")
        assertEquals("beijing", SharedPreferencesSettingsStore(app).loadNetworkMapCityId())
        tap("返回")
        assertTrue(show(card))
    }
}
