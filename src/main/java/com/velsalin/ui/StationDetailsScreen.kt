/*
 * Shows one station: the user's own note, read from and written to StationNoteStore, and the
 * official exit and facility records from LineDataSource's catalog for each line serving the
 * station. Both reads are Result values held in state, with null meaning "not read yet";
 * LaunchedEffects keyed on them read when null, and a retry button sets them back to null. Writes
 * go through write, which runs the store call on Dispatchers.IO and updates the shown note only
 * after success. Two FormDialogs, one to edit and one to confirm clearing, are driven by boolean
 * flags.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.velsalin.data.model.MetroLine
import com.velsalin.data.model.StationFacilityCatalog
import com.velsalin.data.source.LineDataSource
import com.velsalin.data.source.StationNote
import com.velsalin.data.source.StationNoteStore
import com.velsalin.domain.TransferStationResolver
import com.velsalin.ui.ComposableSingletonsEmergencyCardScreenKt as L
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fixes the order exits, facilities, transfer hint; the edit dialog rebuilds a StationNote from
 * its values by position, so this order and that constructor call must change together.
 */
private fun fields(note: StationNote) =
    listOf(commonExitsTitle to note.exits, facilityLocationTitle to note.facilities, transferHintTitle to note.transferHint)

@Composable
internal fun StationDetailsScreen(lines: List<MetroLine>, stationKey: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val noteStore = remember { StationNoteStore(context) }
    // Line and station pairs for every line serving this key; each pair becomes one official-info
    // card.
    val served = TransferStationResolver.stationsAt(lines, stationKey)
    // null while reading; a retry sets it back to null, which reads again.
    var catalog by remember { mutableStateOf<Result<StationFacilityCatalog>?>(null) }
    var note by remember { mutableStateOf<Result<StationNote?>?>(null) }
    var message by remember { mutableStateOf("") }
    var editing by remember { mutableStateOf(false) }
    var confirmClear by remember { mutableStateOf(false) }

    // Setting catalog re-runs this effect, which then does nothing because the value is non-null;
    // only a reset to null triggers another read.
    LaunchedEffect(catalog) {
        // runCatching wraps the IO call, so a failed read is stored as a failure Result instead of
        // throwing into the effect.
        if (catalog == null) catalog = runCatching { withContext(Dispatchers.IO) { LineDataSource(context).loadCatalog() } }
    }
    LaunchedEffect(note) {
        if (note == null) note = runCatching { withContext(Dispatchers.IO) { noteStore.load(stationKey) } }
    }

    // A store write off the main thread; [done] runs only when it succeeded.
    fun write(action: () -> Unit, done: () -> Unit) = scope.launch {
        // done runs before message is set, so a successful write updates the note and clears the
        // message in the same pass.
        val ok = runCatching { withContext(Dispatchers.IO) { action() } }.isSuccess
        if (ok) done()
        message = if (ok) "" else "未能保存，请重试"
    }

    LazyColumn(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            TextButton(onClick = onBack, content = backButton)
            entrancesAndFacilitiesTitle()
            // substringAfter returns the whole key when it has no '/'.
            Text(stationKey.substringAfter('/'), style = MaterialTheme.typography.headlineSmall)
            val failed = note?.isFailure == true
            val mine = note?.getOrNull()
            // A failed read takes the subtitle; otherwise it shows the last write result, which is
            // empty after a success.
            RecordCard("我的车站备注", if (failed) "读取失败" else message) {
                if (failed) OutlinedButton(onClick = { note = null }, content = retryLoadButton)
                if (mine == null) Text("暂无备注") else fields(mine).forEach { (title, text) ->
                    if (text.isNotBlank()) Row { title(); Text("：$text") }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The editor is seeded from note?.getOrNull(), which is null after a failed
                    // read, so editing stays off until a retry succeeds.
                    OutlinedButton(onClick = { editing = true }, enabled = !failed, content = editMyNoteButton)
                    // Clearing needs a stored note; an unread or empty note leaves the button
                    // disabled.
                    OutlinedButton(onClick = { confirmClear = true }, enabled = mine != null, content = clearStationNoteButton)
                }
            }
        }
        item(content = officialInfoHeader)
        val loaded = catalog?.getOrNull()
        when {
            catalog == null -> item(content = loadingIndicatorItem)
            loaded == null -> item {
                Text("读取失败")
                OutlinedButton(onClick = { catalog = null }, content = retryLoadInfoButton)
            }
            else -> items(served) { (line, station) ->
                val record = loaded.records.firstOrNull { it.stationName == station.name && it.lineId == line.lineId }
                // Exits, then facilities, one per text line; a missing record gives null and the
                // fallback text, while a record with neither gives an empty text.
                val text = record?.run { (exits.map { "${it.name} · ${it.description}" } + facilities.map { "${it.name} · ${it.location}" }).joinToString("\n") }
                RecordCard(line.lineName, text ?: "本线路暂无资料") {
                    // A null record makes sourceUrl null and isNullOrBlank true, so the !! below
                    // only runs with a record present.
                    if (!record?.sourceUrl.isNullOrBlank()) {
                        TextButton(onClick = { context.openUri(record!!.sourceUrl) }, content = viewOfficialSourceButton)
                    }
                }
            }
        }
    }

    if (editing) {
        FormDialog(editMyStationNoteTitle, L.SaveLabel, dismissButton, { editing = false }, fields(note?.getOrNull() ?: StationNote())) {
            val edit = StationNote(it[0], it[1], it[2])
            // The shown note and the dialog change only on success; on failure the dialog stays
            // open and write sets the error message.
            write({ noteStore.save(stationKey, edit) }) { note = Result.success(edit); editing = false }
        }
    }
    if (confirmClear) {
        FormDialog(clearPersonalNoteQuestion, L.ClearLabel, cancelButton, { confirmClear = false }, text = clearPersonalNoteDescription) {
            // The confirm dialog closes before the write; if the clear fails, the note stays and
            // the message tells the user.
            confirmClear = false
            write({ noteStore.clear(stationKey) }) { note = Result.success(null) }
        }
    }
}
