/*
 * Checks the home screen: locating the nearest station and its line directions, relocation, the
 * no-fix message, search by initials with a near-miss suggestion, favourites with exit and
 * destination, and custom line names from settings. Tests act through the launchApp, click and has
 * helpers, then read SharedPreferencesSettingsStore or EmergencyStore to confirm what was
 * persisted. The settings property is a getter, so every access builds a fresh store.
 */
package com.velsalin

import android.app.Application
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.velsalin.data.model.LineRef
import com.velsalin.data.source.EmergencyStore
import com.velsalin.data.source.SharedPreferencesSettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val settings get() = SharedPreferencesSettingsStore(app)

    /**
     * performTextReplacement swaps the whole field, so successive searches do not concatenate.
     * waitForIdle lets the results recompose before the next check.
     */
    private fun search(text: String) {
        rule.onNodeWithText("站名 / 拼音 / 首字母 / 线路").performTextReplacement(text)
        rule.waitForIdle()
    }

    @Test
    fun locatesListsNearbyRelocatesAndGoesBackToNearest() {
        launchApp()
        assertTrue(rule.has("附近车站") && rule.has("天安门东"))
        // Locating must also write the position to the emergency store, where it can be read
        // without opening the card.
        assertNotNull(EmergencyStore(app).loadLocation())
        // The new fix takes effect only after 重新定位, which must then show directions to both 四惠东
        // and 天宫院.
        feedLocation(39.9075, 116.3740)
        rule.click("重新定位")
        assertTrue(rule.has("往 四惠东") && rule.has("往 天宫院"))
        // Picking 宣武门 replaces the shown station, and 返回最近站 must bring the located one back.
        rule.click("宣武门")
        assertFalse(rule.has("往 四惠东"))
        rule.click("返回最近站")
        assertTrue(rule.has("往 四惠东"))
    }

    @Test
    fun withoutFixShowsPlainMessage() {
        launchApp(lat = null)
        assertTrue(rule.has("暂时没有定位结果", substring = true))
    }

    @Test
    fun showsEachLineDirectionWithArrivalsOrServiceEnd() {
        launchApp()
        assertTrue(rule.has("本站线路") && rule.has("1号线") && rule.has("往 四惠东") && rule.has("往 苹果园"))
        // Accepts either an arrival countdown or the service-end text, whichever the screen shows.
        assertTrue(rule.has("分钟后", substring = true) || rule.has("末班车已过", substring = true))
    }

    @Test
    fun searchesByInitialsSuggestsOneEditAwayAndSelects() {
        launchApp()
        // xidn matches nothing exactly, so a suggestion to confirm must appear. xd, taken as
        // initials, lists 西单 for direct selection.
        search("xidn")
        assertTrue(rule.has("可能想找 · 请确认"))
        search("xd")
        rule.click("西单")
        assertTrue(rule.has("往 天宫院"))
        assertFalse(rule.has("×"))
    }

    @Test
    fun addsFavouriteWithDestinationPlansFromItAndDeletes() {
        launchApp()
        rule.click("添加收藏站点")
        rule.onNodeWithText("常走出口（选填）").performTextInput("B口")
        rule.onNodeWithText("搜索目的地").performTextInput("西单")
        // 西单 appears in both the search field and the results. The matcher keeps only the
        // non-editable node inside the dialog and scrolls it into view before clicking.
        rule.onNode(hasText("西单") and hasAnyAncestor(isDialog()) and !hasSetTextAction()).performScrollTo().performClick()
        rule.click("保存收藏")
        val saved = settings.loadSubscriptions().single()
        // The destination is stored as a city-prefixed key, beijing/西单.
        assertEquals("B口" to "beijing/西单", saved.preferredExit to saved.destinationKey)
        assertTrue(rule.has("常走出口 · B口"))
        // Saving the same station again without edits must still leave a single entry with B口
        // kept.
        rule.click("添加收藏站点")
        rule.click("保存收藏")
        assertEquals("B口", settings.loadSubscriptions().single().preferredExit)
        rule.click("删除")
        assertTrue(settings.loadSubscriptions().isEmpty())
    }

    @Test
    fun addsAndRemovesCustomLineThatRenamesTheNetworkLine() {
        launchApp()
        rule.click("设置", substring = true)
        rule.onNodeWithText("线路编号").performTextInput("4")
        rule.onNodeWithText("显示名称").performTextInput("大兴线")
        rule.click("添加线路")
        assertEquals(listOf(LineRef("4", "大兴线")), settings.loadCustomLines())
        rule.click("返回")
        search("大兴线")
        assertTrue(rule.has("北京 · 大兴线"))
        rule.click("设置", substring = true)
        rule.click("移除")
        assertTrue(settings.loadCustomLines().isEmpty())
    }
}
