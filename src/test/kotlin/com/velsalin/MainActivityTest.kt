package com.velsalin

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun startsOnHomeWithNearestStationAndKeepsThemeAcrossRecreate() {
        val scenario = launchApp()
        println(rule.onRoot(useUnmergedTree = true).printToString())
        assertTrue(rule.has("天安门东"))
        rule.click("设置", substring = true)
        rule.click("深色")
        scenario.recreate()
        rule.click("设置", substring = true)
        rule.onNodeWithText("深色").assertExists()
    }
}
