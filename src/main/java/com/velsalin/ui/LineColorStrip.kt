/*
 * Draws a full-width strip of 8dp colour bars, one for each hex string. Each string is parsed
 * through LineVisuals. If parsing gives null, that bar uses the theme's primary colour.
 */
package com.velsalin.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.velsalin.domain.LineVisuals

@Composable
fun LineColorStrip(colorHexes: List<String>) {
    // An empty list draws nothing at all, not even an empty row.
    if (colorHexes.isEmpty()) return
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        colorHexes.forEach { hex ->
            val c = LineVisuals.parseHexColor(hex)
            // Each bar has weight 1f, so all bars get the same width. For example, three colours
            // each take a third of the row.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(8.dp)
                    .background(c?.let { Color(it.toArgb()) } ?: MaterialTheme.colorScheme.primary),
            )
        }
    }
}
