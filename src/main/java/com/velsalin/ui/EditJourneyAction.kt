/*
 * Invoking stores the given journey in the shared editing state for whoever observes it.
 */
package com.velsalin.ui

import androidx.compose.runtime.MutableState
import com.velsalin.domain.SavedJourney

internal class EditJourneyAction(
    private val journey: SavedJourney,
    private val editingState: MutableState<SavedJourney?>,
) : () -> Unit {
    override fun invoke() {
        editingState.value = journey
    }
}
