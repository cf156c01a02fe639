/*
 * Covers route planning from the home station: picking stations by search, direction and transfer
 * steps, the return trip, saving the plan for the emergency card, and saved or commute journeys.
 * Most tests begin with planToDengshikou, which plans 天安门东 to 灯市口 and waits for the direction
 * helper. JourneyStore is seeded or read directly to check list order and what was persisted.
 */
package com.velsalin

import android.app.Application
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.velsalin.data.source.EmergencyStore
import com.velsalin.data.source.JourneyStore
import com.velsalin.domain.EmergencyRoute
import com.velsalin.domain.SavedJourney
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutePlannerTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Scrolls the one scrollable container to a matching node. onNode throws if more than one
     * scrollable node is on screen.
     */
    private fun scrollTo(text: String, substring: Boolean = false) =
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring))

    // A dialog's nodes come last.
    private fun press(text: String) = rule.onAllNodesWithText(text).onLast().performClick()

    /**
     * waitUntil fails with a timeout if the exact text never appears within five seconds. Each
     * poll also runs has, which scrolls and waits on its own.
     */
    private fun await(text: String) = rule.waitUntil(5_000) { rule.has(text) }

    // Origin 天安门东 comes from home; 灯市口 is found by its initials.
    private fun planToDengshikou() {
        // The default fix makes 天安门东 the home station and hence the origin.
        launchApp()
        rule.click("从本站规划路线")
        rule.click("终点：请选择")
        rule.onNodeWithText("站名、拼音、首字母或线路").performTextInput("dsk")
        rule.click("灯市口")
        await("乘车方向助手")
    }

    @Test
    fun plansWithDirectionStepsAndPicksStationsBySearch() {
        planToDengshikou()
        listOf("从 天安门东 上车", "往 四惠东 方向", "乘坐 2 站", "建议换乘「5号线 · 往 天通苑北 方向」；当前末站 东单")
            .forEach { assertTrue(it, rule.has(it)) }
        rule.click("查看完整站序")
        assertTrue(rule.has("天安门东 → 王府井 → 东单"))
        scrollTo("静态线网不反映", substring = true)
        rule.click("起点：天安门东")
        rule.onNodeWithText("站名、拼音、首字母或线路").performTextInput("zzzz")
        assertTrue(rule.has("没有找到匹配车站，请换个关键词"))
        // Full pinyin also finds 灯市口. Choosing it as the origin makes origin and destination
        // equal, which the screen must report.
        rule.onNodeWithText("zzzz").performTextReplacement("dengshikou")
        rule.click("灯市口")
        await("起点和终点是同一站")
    }

    @Test
    fun swapPlansTheReturnTrip() {
        planToDengshikou()
        // The swapped trip runs 灯市口 → 天安门东 and must first ride toward 宋家庄.
        rule.click("交换起终点 · 返程")
        await("从 灯市口 上车")
        assertTrue(rule.has("终点：天安门东") && rule.has("往 宋家庄 方向"))
    }

    @Test
    fun plannedRouteIsSavedForTheEmergencyCard() {
        planToDengshikou()
        rule.waitUntil(5_000) { EmergencyStore(app).loadRoute() == EmergencyRoute("天安门东", "灯市口", "1号线 → 5号线 · 共 3 站") }
    }

    @Test
    fun savesTheRouteAsACommuteJourney() {
        planToDengshikou()
        scrollTo("还没有保存的行程", substring = true)
        rule.click("收藏 / 设为通勤")
        rule.onNodeWithText("名称，例如上班、回家").performTextInput("上班")
        // The dialog's copy of each label is the last match, so press reaches it even when the
        // page behind shows the same text.
        press("设为通勤")
        press("保存")
        // Exactly one journey must be stored, named 上班, with commute set.
        assertEquals(listOf("上班" to true), JourneyStore(app).load().map { it.name to it.commute })
        scrollTo("通勤 · 上班")
    }

    @Test
    fun journeyListPutsCommuteFirstAndLoadsEditsAndDeletes() {
        // The commute journey is stored second, so the screen has to reorder to put it first.
        JourneyStore(app).save(listOf(
            SavedJourney("a", "逛街", "beijing/西单", "beijing/东单"),
            SavedJourney("b", "上班", "beijing/天安门东", "beijing/灯市口", commute = true),
        ))
        launchApp()
        rule.click("从本站规划路线")
        // Commute first: the first card's return trip boards at 灯市口.
        rule.click("返程")
        await("从 灯市口 上车")
        // 查看 loads the same journey forward, boarding at 天安门东.
        rule.click("查看")
        await("从 天安门东 上车")
        rule.click("编辑")
        rule.onNodeWithText("上班").performTextReplacement("回家")
        press("保存")
        scrollTo("通勤 · 回家")
        // With the commute card first, the second 删除 belongs to 逛街. After confirming, only the
        // renamed 回家 must remain.
        rule.onAllNodesWithText("删除")[1].performClick()
        assertTrue(rule.has("删除行程？"))
        press("删除")
        assertEquals(listOf("回家"), JourneyStore(app).load().map { it.name })
    }

    @Test
    fun backReturnsHome() {
        launchApp()
        rule.click("从本站规划路线")
        // 返回 must leave planning, shown by the home button label appearing again.
        rule.click("返回")
        assertTrue(rule.has("从本站规划路线"))
    }
}
