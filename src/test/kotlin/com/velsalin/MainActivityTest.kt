/*
 * Starts the app at the default fix, checks that home names 天安门东, switches the theme to dark in
 * settings and recreates the activity. Afterwards both the selected chip and
 * SharedPreferencesSettingsStore must report ThemeMode.DARK, so the choice has to come back from
 * storage.
 */
package com.velsalin

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.velsalin.data.model.ThemeMode
import com.velsalin.data.source.SharedPreferencesSettingsStore
import org.junit.Assert.assertEquals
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
        assertTrue(rule.has("天安门东"))
        rule.click("设置", substring = true)
        rule.click("深色")
        // recreate() rebuilds the activity and its composition, dropping in-memory UI state.
        scenario.recreate()
        rule.click("设置", substring = true)
        rule.onNodeWithText("深色").assertIsSelected()
        assertEquals(ThemeMode.DARK, SharedPreferencesSettingsStore(ApplicationProvider.getApplicationContext()).loadThemeMode())
    }
}
