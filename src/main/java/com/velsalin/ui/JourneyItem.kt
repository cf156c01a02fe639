/*
 * Renders one saved journey as a full-width card in a lazy list, given the list's item scope and
 * an index into items. It loads the journey's line colors asynchronously and resolves its origin
 * and destination keys to station choices. It then hands the journey, the colors, the shared
 * mutable states, the coroutine scope and the list state to JourneyCardContent. The mutable states
 * are only forwarded here, so any write through them is seen by every holder of the same state
 * objects.
 */
package com.velsalin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth

import com.velsalin.data.model.MetroLine
import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.SavedJourney

import kotlinx.coroutines.CoroutineScope

/**
 * Items are typed Any? so the index-based invoke fits a lazy list's item content. Every entry at a
 * requested index must be a SavedJourney.
 */
class JourneyItem(
    private val items: List<Any?>,
    private val lines: List<MetroLine>,
    private val choices: List<OfflineRoutePlanner.StationChoice>,
    private val originKeyState: MutableState<String>,
    private val destinationKeyState: MutableState<String>,
    private val preferenceNameState: MutableState<String>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val editingState: MutableState<SavedJourney?>,
    private val deletingState: MutableState<SavedJourney?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // This cast throws if the item is not a SavedJourney. The journey colors start as an empty
        // list until routePlannerJourneyColors publishes a result.
        val journey = items[index] as SavedJourney

        // Recomputed whenever the lines or the journey change.
        val journeyColorsState =
        produceState(
            initialValue = emptyList(),
            lines,
            journey,
            { routePlannerJourneyColors(lines, journey) }
        )

        // Each lookup yields null when no choice has a matching key, and the card then gets null
        // for that end. If several choices share a key, the first one is used.
        val originChoice = choices.firstOrNull { it.key == journey.originKey }
        val destinationChoice = choices.firstOrNull { it.key == journey.destinationKey }

        Card(modifier = Modifier.fillMaxWidth()) {
            JourneyCardContent(
                journeyColorsState = journeyColorsState,
                journey = journey,
                from = originChoice,
                to = destinationChoice,
                originKeyState = originKeyState,
                destinationKeyState = destinationKeyState,
                preferenceNameState = preferenceNameState,
                scope = scope,
                listState = listState,
                editingState = editingState,
                deletingState = deletingState
            )
        }
    }
}
