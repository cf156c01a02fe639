/*
 * Shows the settings screen: theme choice, line data file choice, and a list of custom lines with
 * a form to add one. All settings are owned by the caller; each control only reports a change
 * through its callback and shows whatever values come back in. The four form fields are local
 * remembered state, cleared after each add.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velsalin.data.model.LineRef
import com.velsalin.data.model.ThemeMode

/**
 * One radio row: the whole row is selectable with the radio-button role, and the RadioButton has
 * no handler of its own, so a click anywhere in the row selects once.
 */
@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.selectable(selected, onClick = onClick, role = Role.RadioButton), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = null)
        Text(label)
    }
}

@Composable
internal fun SettingsScreen(
    themeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    dataFiles: List<String>,
    lineDataFile: String,
    onDataFileChange: (String) -> Unit,
    customLines: List<LineRef>,
    onCustomLinesChange: (List<LineRef>) -> Unit,
    onBack: () -> Unit,
) {
    // Draft fields of the add-line form; being remembered without a key, they are lost when the
    // screen leaves composition.
    var lineId by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    var color by remember { mutableStateOf("") }
    var dataFile by remember { mutableStateOf("") }
    LazyColumn(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            TextButton(onClick = onBack, content = backButton)
            Text("设置", style = MaterialTheme.typography.headlineSmall)
            Text("主题", style = MaterialTheme.typography.titleMedium)
            ThemeMode.entries.forEach { mode -> Choice(mode.displayName, mode == themeMode) { onThemeModeChange(mode) } }
            Text("线路数据文件", style = MaterialTheme.typography.titleMedium)
            dataFiles.forEach { file -> Choice(file, file == lineDataFile) { onDataFileChange(file) } }
            Text("自定义线路", style = MaterialTheme.typography.titleMedium)
        }
        items(customLines.size) { i ->
            val line = customLines[i]
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The data file part is added with its separator only when dataFile is non-null;
                // otherwise orEmpty adds nothing.
                Text("${line.name}（${line.lineId}）${line.dataFile?.let { " · $it" }.orEmpty()}", Modifier.weight(1f))
                // Removes by equality with this LineRef, so equal duplicates would all go at once.
                TextButton(onClick = { onCustomLinesChange(customLines - line) }) { Text("移除") }
            }
        }
        item {
            OutlinedTextField(lineId, { lineId = it }, label = { Text("线路编号") }, singleLine = true)
            OutlinedTextField(name, { name = it }, label = { Text("显示名称") }, singleLine = true)
            OutlinedTextField(color, { color = it }, label = { Text("颜色 #RRGGBB（选填）") }, singleLine = true)
            OutlinedTextField(dataFile, { dataFile = it }, label = { Text("数据文件（选填）") }, singleLine = true)
            OutlinedButton(
                enabled = lineId.isNotBlank() && name.isNotBlank(),
                onClick = {
                    val added = LineRef(lineId.trim(), name.trim(), color.trim().ifEmpty { null }, dataFile.trim().ifEmpty { null })
                    onCustomLinesChange(customLines.filterNot { it.lineId == added.lineId } + added)
                    lineId = ""; name = ""; color = ""; dataFile = ""
                },
            ) { Text("添加线路") }
        }
    }
}
