/*
 * Works like the plain load, but it takes the origin and destination keys from
 * JourneyPolicy.reversed(journey) rather than from the journey itself. It then animates the list
 * to item 0 in a coroutine in the given scope.
 */
package com.velsalin.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.velsalin.domain.JourneyPolicy
import com.velsalin.domain.SavedJourney
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoadReversedJourneyAction(
    private val journey: SavedJourney,
    private val scope: CoroutineScope,
    private val originKeyState: MutableState<String>,
    private val destinationKeyState: MutableState<String>,
    private val preferenceNameState: MutableState<String>,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        val reversed = JourneyPolicy.reversed(journey)
        originKeyState.value = reversed.originKey
        destinationKeyState.value = reversed.destinationKey
        // The preference is read from the original journey, not from the reversed value.
        preferenceNameState.value = JourneyPolicy.preference(journey).name
        scope.launch { listState.animateScrollToItem(0) }
    }
}
