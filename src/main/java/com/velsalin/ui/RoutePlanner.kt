/*
 * Plans a route between two chosen stations and manages saved journeys on one scrolling screen.
 * The origin, destination and preference states key a LaunchedEffect that plans on
 * Dispatchers.Default, publishes the PlanResult, and, for a found route, writes a one-line summary
 * to EmergencyStore on Dispatchers.IO. The list shows the end pickers and preference chips, then a
 * loading item, the steps or a no-route message, then the saved journeys. Three dialogs hang off
 * state: the station picker writes into whichever end state picking holds, the journey dialog adds
 * or replaces by id, and the delete dialog removes one journey. The last two both report through
 * onJourneysChange.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.velsalin.data.model.MetroLine
import com.velsalin.data.source.EmergencyStore
import com.velsalin.domain.EmergencyRoute
import com.velsalin.domain.OfflineRoutePlanner.PlanResult
import com.velsalin.domain.OfflineRoutePlanner.Preference
import com.velsalin.domain.OfflineRoutePlanner.StationChoice
import com.velsalin.domain.SavedJourney
import com.velsalin.domain.StationLookup
import com.velsalin.domain.TravelStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import com.velsalin.ui.ComposableSingletonsRoutePlannerScreenKt as L

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun RoutePlannerScreen(lines: List<MetroLine>, choices: List<StationChoice>, journeys: List<SavedJourney>, onJourneysChange: (List<SavedJourney>) -> Unit, originKey: String, destinationKey: String, onBack: () -> Unit) {
    val store = EmergencyStore(LocalContext.current)
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // "" = not chosen; the preference by enum name, as the journey actions set it.
    val origin = remember { mutableStateOf(originKey) }
    val destination = remember { mutableStateOf(destinationKey) }
    val preference = remember { mutableStateOf(Preference.FEWEST_TRANSFERS.name) }
    val editing = remember { mutableStateOf<SavedJourney?>(null) }
    val deleting = remember { mutableStateOf<SavedJourney?>(null) }
    // Holds the very state object of the end being picked (origin or destination), so the dialog
    // can write to it without knowing which end it is; null hides the picker.
    var picking by remember { mutableStateOf<MutableState<String>?>(null) }
    var result by remember { mutableStateOf<PlanResult?>(null) }
    var saveFailed by remember { mutableStateOf(false) }
    // Rebuilt only when choices changes, so the picker's searches reuse one index across
    // recompositions.
    val index = remember(choices) { StationLookup.Index(choices) }
    // Maps a station key to its display name, or null for "" or a key not in choices; callers fall
    // back to the raw key or a prompt.
    fun name(key: String) = choices.firstOrNull { it.key == key }?.stationName

    // Any change to either end or the preference cancels the running plan and starts over, so a
    // stale result never lands after a newer choice.
    LaunchedEffect(origin.value, destination.value, preference.value) {
        val (from, to) = origin.value to destination.value
        // Clearing first is what makes the loading item appear while the new plan runs.
        result = null
        if (from == "" || to == "") return@LaunchedEffect
        val planned = withContext(Dispatchers.Default) { planRoute(lines, from, to, Preference.valueOf(preference.value)) }
        result = planned
        val route = (planned as? PlanResult.Found ?: return@LaunchedEffect).route
        // For example, legs on lines "1号线" and "2号线" with stopCount 7 give "1号线 → 2号线 · 共 7 站".
        val summary = route.legs.joinToString(" → ") { it.lineName } + " · 共 ${route.stopCount} 站"
        // Only a failed write sets the flag; a successful one clears it. Both are set here only
        // after a route is found.
        saveFailed = withContext(Dispatchers.IO) {
            runCatching { store.saveRoute(EmergencyRoute(name(from) ?: from, name(to) ?: to, summary)) }.isFailure
        }
    }

    LazyColumn(Modifier.padding(horizontal = 16.dp), listState, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            TextButton(onClick = onBack, content = L.BackLabel)
            L.RouteAndCommuteTitle()
            listOf("起点" to origin, "终点" to destination).forEach { (label, end) ->
                OutlinedButton(onClick = { picking = end }) { Text("$label：${name(end.value) ?: "请选择"}") }
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Preference.entries.forEach { p ->
                    FilterChip(p.name == preference.value, { preference.value = p.name }, { Text(p.displayName) })
                }
                // also runs before the assignment: with origin "A" and destination "B",
                // destination.value yields "B", the block sets destination to "A", then origin
                // gets "B".
                OutlinedButton(onClick = { origin.value = destination.value.also { destination.value = origin.value } }, content = L.SwapEndsLabel)
                // The new journey gets a fresh random id, so the save dialog appends it rather
                // than replacing one. Its empty name keeps Save disabled until one is typed.
                OutlinedButton(onClick = {
                    editing.value = SavedJourney(UUID.randomUUID().toString(), "", origin.value, destination.value, preference.value)
                }, enabled = result is PlanResult.Found, content = L.SaveAsCommuteLabel)
            }
        }
        if (saveFailed) item(content = L.EmergencySaveFailedText)
        // True only between the effect clearing result and publishing the plan, and only when both
        // ends are set.
        if (result == null && origin.value != "" && destination.value != "") item(content = L.LoadingIndicatorItem)
        when (val r = result) {
            is PlanResult.Found -> {
                val steps = TravelStep.from(r.route)
                item(content = L.DirectionHelperHeader)
                // Item keys are line name plus boarding stop, so two steps with the same pair
                // would clash as LazyColumn keys.
                val key = RouteStepKeyLambda({ (it as TravelStep).lineName + it.board }, steps)
                items(steps.size, key, RouteStepContentTypeLambda({ "step" }, steps)) { i -> RouteStepItem(steps, r.route)(this, i) }
                item(content = L.StaticNetworkNotice)
            }
            null -> Unit
            else -> item { Text(if (r == PlanResult.SameStation) "起点和终点是同一站" else "没有找到可乘坐的路线") }
        }
        // Sorted with JourneyCommuteComparator on each recomposition; the caller's list is left in
        // its own order.
        val sorted = journeys.sortedWith(JourneyCommuteComparator())
        item(content = L.JourneysHeader)
        if (sorted.isEmpty()) item(content = L.NoJourneysHint)
        // JourneyItem receives the same origin, destination, preference, editing and deleting
        // state objects this screen reads. Whatever it writes to them re-runs the planning effect
        // or opens the dialogs below, and listState lets it move the list.
        val journeyItem = JourneyItem(sorted, lines, choices, origin, destination, preference, scope, listState, editing, deleting)
        items(sorted.size, JourneyKeyLambda({ (it as SavedJourney).id }, sorted), JourneyContentTypeLambda({ "journey" }, sorted)) { i -> journeyItem(this, i) }
    }

    picking?.let { end ->
        var query by remember { mutableStateOf("") }
        // Re-searched only when the index or the query changes; showAllWhenBlank = true is passed
        // so an empty query still gets a search.
        val hits = remember(index, query) { index.search(query, showAllWhenBlank = true) }
        val close = { picking = null }
        // Picking a station confirms, so the confirm slot stays empty.
        AlertDialog(
            onDismissRequest = close,
            confirmButton = L.EmptyContent,
            dismissButton = { TextButton(onClick = close, content = L.CloseLabel) },
            text = {
                Column {
                    OutlinedTextField(query, { query = it }, label = L.StationQueryFieldLabel)
                    LazyColumn {
                        if (hits.isEmpty()) item(content = L.NoStationFoundText)
                        val key = StationPickerKeyLambda({ (it as StationLookup.Hit).station.key }, hits)
                        items(hits.size, key, StationPickerContentTypeLambda(StationPickerNullKeyLambda, hits)) { i ->
                            val hit = hits[i]
                            // Writing the key into the chosen end re-keys the planning effect,
                            // then close() hides the picker.
                            Card(StationChoiceSelector({ end.value = it.key; close() }, hit.station), Modifier.fillMaxWidth()) {
                                with(StationSearchResultCard(hit.station, hit)) { Content() }
                            }
                        }
                    }
                }
            },
        )
    }
    // New and edited journeys share the dialog; the id tells adding from replacing.
    editing.value?.let { journey ->
        var name by remember(journey) { mutableStateOf(journey.name) }
        // Keyed on the journey so that opening a different journey seeds the fields afresh instead
        // of keeping the last draft.
        var commute by remember(journey) { mutableStateOf(journey.commute) }
        val close = { editing.value = null }
        AlertDialog(
            onDismissRequest = close,
            title = L.SaveJourneyTitle,
            text = {
                Column {
                    OutlinedTextField(name, { name = it }, label = L.JourneyNameFieldLabel)
                    Row(Modifier.toggleable(commute) { commute = it }) {
                        Switch(commute, null)
                        Text("设为通勤")
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val saved = journey.copy(name = name, commute = commute)
                    val edited = journeys.map { if (it.id == saved.id) saved else it }
                    onJourneysChange(if (saved in edited) edited else edited + saved)
                    close()
                }, enabled = name.isNotBlank(), content = L.SaveLabel)
            },
            dismissButton = { TextButton(onClick = close, content = L.SaveCancelLabel) },
        )
    }
    deleting.value?.let { journey ->
        val close = { deleting.value = null }
        AlertDialog(
            onDismissRequest = close,
            title = L.DeleteJourneyTitle,
            confirmButton = { TextButton(onClick = { onJourneysChange(journeys - journey); close() }, content = L.DeleteConfirmLabel) },
            dismissButton = { TextButton(onClick = close, content = L.DeleteCancelLabel) },
        )
    }
}
