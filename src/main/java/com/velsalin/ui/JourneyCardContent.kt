/*
 * Renders the body of one saved-journey card: a colour strip, then the tag and name, the two
 * endpoint stations and the route preference, then a row of four actions. The view and return-trip
 * actions load the journey into the shared origin, destination and preference states, using the
 * given coroutine scope and list state. The edit and delete actions hand the journey to their own
 * editing and deleting states.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velsalin.domain.JourneyPolicy
import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.SavedJourney

import kotlinx.coroutines.CoroutineScope

/**
 * Either endpoint may be null when its saved key no longer matches a station; the card still
 * renders in that case.
 */
@Composable
internal fun ColumnScope.JourneyCardContent(
    journeyColorsState: State<List<String>>,
    journey: SavedJourney,
    from: OfflineRoutePlanner.StationChoice?,
    to: OfflineRoutePlanner.StationChoice?,
    originKeyState: MutableState<String>,
    destinationKeyState: MutableState<String>,
    preferenceNameState: MutableState<String>,
    scope: CoroutineScope,
    listState: LazyListState,
    editingState: MutableState<SavedJourney?>,
    deletingState: MutableState<SavedJourney?>,
) {
    // This reads the state's current value, so the strip recomposes whenever the caller updates
    // the colour list.
    LineColorStrip(journeyColorsState.value)
    Column(
        modifier = Modifier.padding(14.dp),
    ) {
        // The commute flag alone picks the tag, and the journey name follows a middle dot.
        val tag = if (journey.commute) "通勤" else "行程"
        Text("$tag · ${journey.name}", style = MaterialTheme.typography.titleMedium)
        // Each missing endpoint gets its own placeholder text in place of a station name.
        Text("${from?.stationName ?: "起点已移除"} → ${to?.stationName ?: "终点已移除"}")
        Text(JourneyPolicy.preference(journey).displayName)
        Row {
            // Loading needs both endpoints, so a single null station disables the view and
            // return-trip buttons.
            val isEnabled = from != null && to != null
            // The action is built on each click and invoked at once, so it captures the states
            // passed to this call.
            TextButton(
                onClick = {
                    LoadJourneyAction(journey, scope, originKeyState, destinationKeyState, preferenceNameState, listState)()
                },
                enabled = isEnabled,
                content = ComposableSingletonsRoutePlannerScreenKt.ViewJourneyLabel,
            )
            // Loading the return trip is gated on the same condition as planning.
            TextButton(
                onClick = {
                    LoadReversedJourneyAction(journey, scope, originKeyState, destinationKeyState, preferenceNameState, listState)()
                },
                enabled = isEnabled,
                content = ComposableSingletonsRoutePlannerScreenKt.ReturnTripLabel,
            )
            // Edit and delete have no enabled flag, so they stay usable even when a station is
            // missing.
            TextButton(
                onClick = EditJourneyAction(journey, editingState),
                content = ComposableSingletonsRoutePlannerScreenKt.EditJourneyLabel,
            )
            TextButton(
                onClick = DeleteJourneyAction(journey, deletingState),
                content = ComposableSingletonsRoutePlannerScreenKt.DeleteJourneyLabel,
            )
        }
    }
}
