package com.velsalin.ui

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velsalin.data.model.MetroLine
import com.velsalin.data.model.StationFacilityCatalog
import com.velsalin.data.source.LineDataSource
import com.velsalin.data.source.StationNote
import com.velsalin.data.source.StationNoteStore
import com.velsalin.domain.TransferStationResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun StationDetailsScreen(lines: List<MetroLine>, stationKey: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val noteStore = remember { StationNoteStore(context) }
    val served = remember(lines, stationKey) { TransferStationResolver.stationsAt(lines, stationKey) }
    var catalog by remember { mutableStateOf<StationFacilityCatalog?>(null) }
    var catalogFailed by remember { mutableStateOf(false) }
    var catalogReads by remember { mutableIntStateOf(0) }
    var note by remember { mutableStateOf<StationNote?>(null) }
    var noteFailed by remember { mutableStateOf(false) }
    var noteReads by remember { mutableIntStateOf(0) }
    var message by remember { mutableStateOf("") }
    var draft by remember { mutableStateOf<StationNote?>(null) }
    var confirmClear by remember { mutableStateOf(false) }

    LaunchedEffect(catalogReads) {
        catalogFailed = false
        runCatching { withContext(Dispatchers.IO) { LineDataSource(context).loadCatalog() } }
            .onSuccess { catalog = it }.onFailure { catalogFailed = true }
    }
    LaunchedEffect(stationKey, noteReads) {
        noteFailed = false
        runCatching { withContext(Dispatchers.IO) { noteStore.load(stationKey) } }
            .onSuccess { note = it }.onFailure { noteFailed = true }
    }

    // Runs a store write off the main thread; [done] updates the screen only when it succeeded.
    fun write(failure: String, action: () -> Unit, done: () -> Unit) = scope.launch {
        val ok = runCatching { withContext(Dispatchers.IO) { action() } }.isSuccess
        if (ok) done()
        message = if (ok) "" else failure
    }

    LazyColumn(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            TextButton(onClick = onBack, content = backButton)
            entrancesAndFacilitiesTitle()
            Text(served.firstOrNull()?.station?.name ?: "当前线路数据中没有这座车站", style = MaterialTheme.typography.headlineSmall)
        }
        item {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("我的车站备注", style = MaterialTheme.typography.titleMedium)
                    val mine = note
                    when {
                        noteFailed -> {
                            Text("备注读取失败", color = MaterialTheme.colorScheme.error)
                            OutlinedButton(onClick = { noteReads++ }, content = retryLoadButton)
                        }
                        mine == null -> Text("还没有本站备注")
                        else -> listOf(
                            commonExitsTitle to mine.exits, facilityLocationTitle to mine.facilities, transferHintTitle to mine.transferHint,
                        ).filter { it.second.isNotBlank() }.forEach { (title, text) ->
                            Row { title(); Text("：$text") }
                        }
                    }
                    if (message.isNotEmpty()) Text(message, color = MaterialTheme.colorScheme.error)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { draft = note ?: StationNote() }, enabled = !noteFailed, content = editMyNoteButton)
                        OutlinedButton(onClick = { confirmClear = true }, enabled = note != null, content = clearStationNoteButton)
                    }
                }
            }
        }
        item(content = officialInfoHeader)
        val loaded = catalog
        when {
            catalogFailed -> item {
                Text("官方资料读取失败", color = MaterialTheme.colorScheme.error)
                OutlinedButton(onClick = { catalogReads++ }, content = retryLoadInfoButton)
            }
            loaded == null -> item(content = loadingIndicatorItem)
            else -> items(served, key = { it.line.lineId }) { (line, station) ->
                val record = loaded.records.firstOrNull { it.stationName == station.name && it.lineId == line.lineId }
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(line.lineName, fontWeight = FontWeight.Bold)
                        if (record == null) Text("暂无本线路的出入口与设施资料")
                        record?.exits?.forEach { Text("${it.name} · ${it.description}") }
                        record?.facilities?.forEach { Text("${it.name} · ${it.location}") }
                        if (!record?.sourceUrl.isNullOrBlank()) {
                            TextButton(onClick = { context.openUri(Intent.ACTION_VIEW, record!!.sourceUrl) }, content = viewOfficialSourceButton)
                        }
                    }
                }
            }
        }
    }

    draft?.let { edit ->
        AlertDialog(
            onDismissRequest = { draft = null },
            title = editMyStationNoteTitle,
            text = {
                Column {
                    OutlinedTextField(edit.exits, { draft = edit.copy(exits = it) }, label = commonExitsTitle)
                    OutlinedTextField(edit.facilities, { draft = edit.copy(facilities = it) }, label = facilityLocationTitle)
                    OutlinedTextField(edit.transferHint, { draft = edit.copy(transferHint = it) }, label = transferHintTitle)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    write("备注未能保存，请重试", { noteStore.save(stationKey, edit) }) { note = edit; draft = null }
                }, content = ComposableSingletonsEmergencyCardScreenKt.SaveLabel)
            },
            dismissButton = { TextButton(onClick = { draft = null }, content = dismissButton) },
        )
    }
    if (confirmClear) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            title = clearPersonalNoteQuestion,
            text = clearPersonalNoteDescription,
            confirmButton = {
                TextButton(onClick = {
                    confirmClear = false
                    write("备注未能清除，请重试", { noteStore.clear(stationKey) }) { note = null }
                }, content = ComposableSingletonsEmergencyCardScreenKt.ClearLabel)
            },
            dismissButton = { TextButton(onClick = { confirmClear = false }, content = cancelButton) },
        )
    }
}
