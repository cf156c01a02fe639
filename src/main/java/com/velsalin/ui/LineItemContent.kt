/*
 * Adds one tappable row per metro line to a lazy list, showing the line's colour strip and name,
 * with the chosen line in bold. A tap writes the caller's lineId, result and showLinePicker
 * states, so the screen that owns them redraws with the new filter.
 */
package com.velsalin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velsalin.data.model.MetroLine
import com.velsalin.domain.RandomExplorer

internal fun LazyListScope.lineItems(
    items: List<MetroLine>,
    lineId: MutableState<String>,
    result: MutableState<RandomExplorer.Result?>,
    showLinePicker: MutableState<Boolean>
) {
    items(items) { line ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // All three states belong to the caller, and clearing result means an old
                    // recommendation never stays on screen under a different line filter.
                    lineId.value = line.lineId
                    result.value = null
                    showLinePicker.value = false
                }
        ) {
            LineColorStrip(listOf(line.color))
            Text(
                line.lineName,
                modifier = Modifier.padding(vertical = 12.dp),
                fontWeight = if (line.lineId == lineId.value) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
