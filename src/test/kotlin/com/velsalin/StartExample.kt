package com.velsalin

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Starts the app as a user would and prints the home screen's text: not a test, run by
 * `mvn -B test -Dtest=StartExample [-Dlat=39.9075 -Dlng=116.3740]` (the position fed to the GPS shadow).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class StartExample {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    @Test
    fun start() {
        launchApp(
            System.getProperty("lat")?.toDouble() ?: TIANANMEN_EAST_LAT,
            System.getProperty("lng")?.toDouble() ?: TIANANMEN_EAST_LNG,
        )
        rule.waitForIdle()
        println(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().texts().joinToString("\n"))
    }
}
