package com.velsalin.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velsalin.R
import com.velsalin.data.model.MetroLine
import com.velsalin.ui.ComposableSingletonsNetworkMapScreenKt as L

private const val MAX_SCALE = 6f
private const val DOUBLE_TAP_SCALE = 2.5f

@Composable
internal fun NetworkMapScreen(lines: List<MetroLine>, cityId: String, onCityChange: (String) -> Unit, onBack: () -> Unit) {
    // City id -> name, from the loaded lines; the chosen city is kept even when no line names it.
    val cities = remember(lines) { lines.mapNotNull { l -> l.cityId?.let { it to (l.cityName ?: it) } }.toMap() }
    val cityName = cities[cityId] ?: cityId
    var scale by remember(cityId) { mutableFloatStateOf(1f) }
    var offset by remember(cityId) { mutableStateOf(Offset.Zero) }
    var choosing by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack, content = L.`lambda$900480023`)
            Text("${cityName}线网图", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            OutlinedButton(onClick = { scale = 1f; offset = Offset.Zero }, content = L.`lambda$444682639`)
            OutlinedButton(onClick = { choosing = true }, content = L.`lambda$-1148916826`)
        }
        Box(Modifier.fillMaxWidth().weight(1f).clipToBounds(), contentAlignment = Alignment.Center) {
            if (cityId != "beijing") {
                Text("${cityName}暂无离线线网图", Modifier.padding(16.dp))
                return@Box
            }
            Image(
                painter = painterResource(R.drawable.beijing_subway_network_map),
                contentDescription = "${cityName}线网图",
                modifier = Modifier.fillMaxSize()
                    .pointerInput(Unit) {
                        // Keeps the zoomed map covering the view: the offset can't exceed the overhang.
                        fun place(s: Float, o: Offset) {
                            scale = s.coerceIn(1f, MAX_SCALE)
                            val mx = size.width * (scale - 1) / 2
                            val my = size.height * (scale - 1) / 2
                            offset = Offset(o.x.coerceIn(-mx, mx), o.y.coerceIn(-my, my))
                        }
                        detectTransformGestures { _, pan, zoom, _ -> place(scale * zoom, offset + pan) }
                    }
                    .pointerInput(Unit) {
                        detectTapGestures(onDoubleTap = { tap ->
                            // Zooms in around the tapped point, or back to the fitted map.
                            if (scale > 1f) {
                                scale = 1f
                                offset = Offset.Zero
                            } else {
                                val center = Offset(size.width / 2f, size.height / 2f)
                                scale = DOUBLE_TAP_SCALE
                                offset = (center - tap) * (DOUBLE_TAP_SCALE - 1)
                            }
                        })
                    }
                    .graphicsLayer(scaleX = scale, scaleY = scale, translationX = offset.x, translationY = offset.y),
            )
            Surface(
                Modifier.align(Alignment.BottomCenter).padding(12.dp),
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.9f),
                content = L.`lambda$-1509622016`,
            )
        }
    }

    if (choosing) {
        AlertDialog(
            onDismissRequest = { choosing = false },
            title = L.`lambda$462906602`,
            text = {
                Column {
                    cities.forEach { (id, name) ->
                        TextButton(onClick = { choosing = false; onCityChange(id) }) { Text(if (id == cityId) "$name（当前）" else name) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { choosing = false }, content = L.`lambda$-728647901`) },
        )
    }
}
