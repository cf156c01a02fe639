/*
 * Edits a StationSubscription in a dialog: free-text tag, exit and note, and a destination picked
 * by searching the stations SubscriptionPreferences.destinations offers for it. Each field is
 * remembered state seeded from original. Saving copies original with the trimmed texts and the
 * chosen destination key, then hands it to onSave; dismissing drops the edits.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.velsalin.data.model.MetroLine
import com.velsalin.data.model.StationSubscription
import com.velsalin.domain.StationLookup
import com.velsalin.domain.SubscriptionPreferences

/** Adds or edits one favourite: tag, exit, note and an optional destination. */
@Composable
internal fun SubscriptionDialog(
    original: StationSubscription,
    lines: List<MetroLine>,
    onDismiss: () -> Unit,
    onSave: (StationSubscription) -> Unit,
) {
    // Remembered without a key, so the drafts are seeded once when the dialog enters composition
    // and are not reset if original changes while it is open.
    var tag by remember { mutableStateOf(original.tag) }
    var exit by remember { mutableStateOf(original.preferredExit) }
    var note by remember { mutableStateOf(original.note) }
    var destinationKey by remember { mutableStateOf(original.destinationKey) }
    var destinationQuery by remember { mutableStateOf("") }
    // Candidate destinations are rebuilt only when the subscription or the lines change.
    val destinations = remember(original, lines) { SubscriptionPreferences.destinations(original, lines) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(original.stationName) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                OutlinedTextField(tag, { tag = it }, label = { Text("标签（选填）") }, singleLine = true)
                OutlinedTextField(exit, { exit = it }, label = frequentExitFieldLabel, singleLine = true)
                OutlinedTextField(note, { note = it }, label = favoriteNoteFieldLabel)
                // A key that is not among the candidates shows as unset, yet it is kept and saved
                // unless cleared.
                val destination = destinations.firstOrNull { it.key == destinationKey }
                Text("常用目的地：${destination?.stationName ?: "未设置"}")
                if (destinationKey != null) TextButton(onClick = { destinationKey = null }, content = clearDestinationLabel)
                OutlinedTextField(destinationQuery, { destinationQuery = it }, label = { Text("搜索目的地") }, singleLine = true)
                // Only the first three search hits are offered; choosing one sets the key and
                // empties the query.
                StationLookup.search(destinations, destinationQuery).take(3).forEach { hit ->
                    Row {
                        TextButton(onClick = { destinationKey = hit.station.key; destinationQuery = "" }) {
                            Text(hit.station.stationName)
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onSave(original.copy(tag = tag.trim(), preferredExit = exit.trim(), note = note.trim(), destinationKey = destinationKey))
                },
                content = saveFavoriteLabel,
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelLabel) },
    )
}
