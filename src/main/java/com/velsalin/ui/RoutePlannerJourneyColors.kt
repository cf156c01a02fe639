/*
 * Plans a saved journey's route off the main thread and publishes its line colours, one per leg,
 * as produced state.
 */
package com.velsalin.ui

import androidx.compose.runtime.ProduceStateScope

import com.velsalin.data.model.MetroLine
import com.velsalin.domain.JourneyPolicy
import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.SavedJourney

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<String>>.routePlannerJourneyColors(
    lines: List<MetroLine>,
    journey: SavedJourney,
) {
    // Planning runs on the Default dispatcher, and the result is assigned to value after the
    // context switches back.
    value = withContext(Dispatchers.Default) {
        // Any result other than Found gives an empty list instead of colours.
        val found = OfflineRoutePlanner.plan(
            lines = lines,
            originKey = journey.originKey,
            destinationKey = journey.destinationKey,
            preference = JourneyPolicy.preference(journey),
        ) as? OfflineRoutePlanner.PlanResult.Found ?: return@withContext emptyList<String>()
        found.route.legs.map { leg -> leg.lineColor }
    }
}
