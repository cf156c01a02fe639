package com.velsalin

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.IdlingPolicies
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/** 天安门东 on line 1, close enough that the fix lies within its accuracy. */
const val TIANANMEN_EAST_LAT = 39.9076
const val TIANANMEN_EAST_LNG = 116.4012

/** Grants location, feeds the position to the location shadow (none when [lat] is null), starts the app. */
fun launchApp(
    lat: Double? = TIANANMEN_EAST_LAT,
    lng: Double = TIANANMEN_EAST_LNG,
    accuracy: Float = 30f,
    grant: Boolean = true,
): ActivityScenario<MainActivity> {
    // A stuck idle wait fails in 15 s instead of 60, so the rerun comes sooner.
    IdlingPolicies.setMasterPolicyTimeout(15, TimeUnit.SECONDS)
    val app = ApplicationProvider.getApplicationContext<Application>()
    if (grant) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    if (lat != null) feedLocation(lat, lng, accuracy)
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Hands the location shadow a new fix, as the device's GPS would. */
fun feedLocation(lat: Double, lng: Double, accuracy: Float = 30f) {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val location = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        this.accuracy = accuracy
        time = System.currentTimeMillis()
    }
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
}

/** Lazy lists compose only what is on screen: scroll each list until a node with [text] shows, if one can. */
fun ComposeTestRule.reveal(text: String, substring: Boolean = false) {
    val lists = onAllNodes(hasScrollToNodeAction())
    lists.fetchSemanticsNodes().indices.forEach { runCatching { lists[it].performScrollToNode(hasText(text, substring)) } }
}

/** Waits up to two seconds for work off the main thread to show a node with [text], scrolling to it. */
fun ComposeTestRule.has(text: String, substring: Boolean = false): Boolean = (1..100).any {
    reveal(text, substring)
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() || run { Thread.sleep(20); false }
}

fun ComposeTestRule.click(text: String, substring: Boolean = false) {
    has(text, substring)
    onAllNodesWithText(text, substring)[0].performClick()
    waitForIdle()
}
