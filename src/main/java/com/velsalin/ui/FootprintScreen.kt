package com.velsalin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import com.velsalin.data.source.FootprintStore
import com.velsalin.domain.StationFootprint
import com.velsalin.domain.StationFootprints
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** [footprints] is the home's list, so a removal or undo here shows there too. */
@Composable
internal fun FootprintScreen(lines: List<MetroLine>, footprints: MutableState<List<StationFootprint>>, onBack: () -> Unit) {
    val context = LocalContext.current
    val store = remember { FootprintStore(context) }
    val scope = rememberCoroutineScope()
    var attempt by remember { mutableIntStateOf(0) }
    var readFailed by remember { mutableStateOf(false) }
    val saveFailed = remember { mutableStateOf(false) }
    var removing by remember { mutableStateOf<StationFootprint?>(null) }
    var undo by remember { mutableStateOf<List<StationFootprint>?>(null) }
    LaunchedEffect(attempt) {
        runCatching { withContext(Dispatchers.IO) { loadFootprints(store) } }
            .onSuccess { footprints.value = it; readFailed = false }
            .onFailure { readFailed = true }
    }
    val list = footprints.value
    val s = ComposableSingletonsFootprintScreenKt
    Row {
        TextButton(onClick = onBack, content = s.BackLabel)
        s.FootprintsTitle()
    }
    LazyColumn(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (readFailed) {
            item {
                Text("足迹读取失败", color = MaterialTheme.colorScheme.error)
                TextButton(onClick = { attempt++ }, content = s.ReloadLabel)
            }
            return@LazyColumn
        }
        if (saveFailed.value) item { Text("足迹未能保存，请重试", color = MaterialTheme.colorScheme.error) }
        undo?.let { previous ->
            item {
                TextButton(onClick = {
                    scope.launch {
                        runCatching { withContext(Dispatchers.IO) { saveUpdatedFootprints(store, previous) } }
                            .onSuccess { footprints.value = previous; undo = null }
                            .onFailure { saveFailed.value = true }
                    }
                }, content = s.UndoLabel)
            }
        }
        item(content = s.BadgesHeader)
        val badges = StationFootprints.badges(list)
        if (badges.isEmpty()) item(content = s.NoBadgesHint)
        items(badges) { SubscriptionLineBadge(it, null) }
        item(content = s.LineProgressHeader)
        items(StationFootprints.lineProgress(lines, list)) { p ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SubscriptionLineBadge(p.line.lineName, p.line.color)
                Text("已点亮 ${p.visited} / ${p.total} 站")
            }
        }
        item(content = s.VisitedStationsHeader)
        if (list.isEmpty()) item(content = s.NoFootprintsHint)
        items(list.sortedByDescending { it.firstVisitMillis }, key = { it.stationKey }) { f ->
            Card(Modifier.fillMaxWidth()) {
                Text(f.stationName, Modifier.padding(12.dp, 8.dp), fontWeight = FontWeight.Bold)
                Text("${f.cityName} · 首次到访 ${"%tF".format(f.firstVisitMillis)}", Modifier.padding(horizontal = 12.dp))
                TextButton(onClick = { removing = f }) { Text("移除") }
            }
        }
    }
    removing?.let { f ->
        AlertDialog(
            onDismissRequest = { removing = null },
            confirmButton = {
                TextButton(onClick = {
                    removing = null
                    saveFailed.value = false
                    scope.launch {
                        val previous = footprints.value
                        removeFootprint(f, footprints, store, saveFailed)
                        undo = if (saveFailed.value) null else previous
                    }
                }, content = s.RemoveConfirmLabel)
            },
            dismissButton = { TextButton(onClick = { removing = null }, content = s.RemoveCancelLabel) },
            title = { Text(f.stationName) },
            text = s.RemoveWarningText,
        )
    }
}
