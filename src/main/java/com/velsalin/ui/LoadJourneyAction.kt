/*
 * When invoked, it copies the saved journey's origin key, destination key and preference name into
 * the shared form states, then scrolls the list to its top. The scroll runs in a coroutine in the
 * supplied scope because animateScrollToItem suspends. The state writes finish synchronously
 * before that coroutine starts.
 */
package com.velsalin.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.velsalin.domain.JourneyPolicy
import com.velsalin.domain.SavedJourney
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoadJourneyAction(
    private val journey: SavedJourney,
    private val scope: CoroutineScope,
    private val originKeyState: MutableState<String>,
    private val destinationKeyState: MutableState<String>,
    private val preferenceNameState: MutableState<String>,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        originKeyState.value = journey.originKey
        destinationKeyState.value = journey.destinationKey
        preferenceNameState.value = JourneyPolicy.preference(journey).name
        scope.launch { listState.animateScrollToItem(0) }
    }
}
