/*
 * Invoking stores the given journey in the shared deleting state for whoever observes it.
 */
package com.velsalin.ui

import androidx.compose.runtime.MutableState
import com.velsalin.domain.SavedJourney

internal class DeleteJourneyAction(
    private val journey: SavedJourney,
    private val deletingState: MutableState<SavedJourney?>,
) : () -> Unit {
    override fun invoke() {
        deletingState.value = journey
    }
}
