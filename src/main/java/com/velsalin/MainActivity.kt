/*
 * Loads saved preferences and journeys from two stores, holds them as Compose state and passes
 * each value with a change callback to the main screen. Every callback sets the state first, so
 * the screen recomposes with the new value, and then writes that value back to its store. The
 * stored values are read again each time this activity is created.
 */
package com.velsalin

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.velsalin.data.source.JourneyStore
import com.velsalin.data.source.SharedPreferencesSettingsStore
import com.velsalin.ui.VelsaLinScreen
import com.velsalin.ui.theme.VelsaLinTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Both stores are created once per onCreate and captured by every callback below, so all
        // reads and writes go through the same two instances.
        val settingsStore = SharedPreferencesSettingsStore(this)
        val journeyStore = JourneyStore(this)
        setContent {
            // remember runs each load only on the first composition, so recompositions keep the
            // in-memory value instead of reading the store again.
            var themeMode by remember { mutableStateOf(settingsStore.loadThemeMode()) }
            var subscriptions by remember { mutableStateOf(settingsStore.loadSubscriptions()) }
            var journeys by remember { mutableStateOf(journeyStore.load()) }
            var customLines by remember { mutableStateOf(settingsStore.loadCustomLines()) }
            // The loader can return null, for example when nothing has been saved yet, so a fixed
            // default city is used until the user picks one.
            var networkMapCityId by remember { mutableStateOf(settingsStore.loadNetworkMapCityId() ?: "beijing") }
            var lineDataFile by remember { mutableStateOf(settingsStore.loadLineDataFile() ?: "line_beijing_1.json") }

            // The saved theme mode is resolved against the system's current dark setting.
            VelsaLinTheme(darkTheme = themeMode.resolveDarkTheme(isSystemInDarkTheme())) {
                // Journeys go to JourneyStore and every other setting goes to the settings store.
                VelsaLinScreen(
                    journeys = journeys,
                    onJourneysChange = { newJourneys ->
                        journeys = newJourneys
                        journeyStore.save(newJourneys)
                    },
                    subscriptions = subscriptions,
                    onSubscriptionsChange = { newSubscriptions ->
                        subscriptions = newSubscriptions
                        settingsStore.saveSubscriptions(newSubscriptions)
                    },
                    customLines = customLines,
                    onCustomLinesChange = { newCustomLines ->
                        customLines = newCustomLines
                        settingsStore.saveCustomLines(newCustomLines)
                    },
                    networkMapCityId = networkMapCityId,
                    onCityChange = { cityId ->
                        networkMapCityId = cityId
                        settingsStore.saveNetworkMapCityId(cityId)
                    },
                    lineDataFile = lineDataFile,
                    onDataFileChange = { dataFile ->
                        lineDataFile = dataFile
                        settingsStore.saveLineDataFile(dataFile)
                    },
                    themeMode = themeMode,
                    onThemeModeChange = { mode ->
                        themeMode = mode
                        settingsStore.saveThemeMode(mode)
                    }
                )
            }
        }
    }
}
