package com.velsalin.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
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

@Composable
internal fun NetworkMapScreen(lines: List<MetroLine>, cityId: String, onCityChange: (String) -> Unit, onBack: () -> Unit) {
    // City id -> name, from the loaded lines.
    val cities = remember(lines) { lines.mapNotNull { l -> l.cityId?.let { it to (l.cityName ?: it) } }.toMap() }
    val cityName = cities[cityId] ?: cityId
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    var choosing by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack, content = L.BackLabel)
            Text("${cityName}线网图", Modifier.weight(1f))
            OutlinedButton(onClick = { scale = 1f; offset = Offset.Zero }, content = L.FitMapLabel)
            OutlinedButton(onClick = { choosing = true }, content = L.ChooseCityLabel)
        }
        Box(Modifier.weight(1f).clipToBounds(), contentAlignment = Alignment.Center) {
            if (cityId != "beijing") {
                Text("${cityName}暂无离线线网图")
                return@Box
            }
            Image(
                painterResource(R.drawable.beijing_subway_network_map),
                "${cityName}线网图",
                Modifier.fillMaxSize()
                    .pointerInput(Unit) {
                        // The offset stays within the overhang, so the map always covers the view.
                        detectTransformGestures { _, pan, zoom, _ ->
                            scale = (scale * zoom).coerceIn(1f, 6f)
                            val x = size.width * (scale - 1) / 2
                            val y = size.height * (scale - 1) / 2
                            offset = Offset((offset.x + pan.x).coerceIn(-x, x), (offset.y + pan.y).coerceIn(-y, y))
                        }
                    }
                    .pointerInput(Unit) {
                        // 2.5x around the tapped point, or back to the fitted map.
                        detectTapGestures(onDoubleTap = { tap ->
                            val zoomIn = scale == 1f
                            scale = if (zoomIn) 2.5f else 1f
                            offset = if (zoomIn) (Offset(size.width / 2f, size.height / 2f) - tap) * 1.5f else Offset.Zero
                        })
                    }
                    .graphicsLayer(scaleX = scale, scaleY = scale, translationX = offset.x, translationY = offset.y),
            )
            Surface(Modifier.align(Alignment.BottomCenter).padding(12.dp), RoundedCornerShape(16.dp), content = L.GestureHint)
        }
    }

    if (choosing) {
        AlertDialog(
            onDismissRequest = { choosing = false },
            title = L.ChooseCityTitle,
            text = {
                Column { cities.forEach { (id, name) -> TextButton(onClick = { choosing = false; onCityChange(id) }) { Text(name) } } }
            },
            confirmButton = { TextButton(onClick = { choosing = false }, content = L.CloseLabel) },
        )
    }
}
