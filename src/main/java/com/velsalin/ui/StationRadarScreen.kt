/*
 * Lists the stations near the home's last location fix, each as a card with its name, rounded
 * distance, a position label and one badge per line. StationRadar.find produces the list,
 * recomputed only when the lines or the fix change, and StationRadar.positionLabel words the
 * position from the distance, bearing and fix accuracy. With no fix the list is empty and only the
 * empty-state item shows.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velsalin.data.model.MetroLine
import com.velsalin.domain.StationRadar
import com.velsalin.domain.UserLocation
import kotlin.math.roundToInt

/** [location] is the home's last fix, null when there is none. */
@Composable
internal fun StationRadarScreen(lines: List<MetroLine>, location: UserLocation?, onBack: () -> Unit) {
    // The find call runs only when there is a fix; no fix gives an empty list.
    val stations = remember(lines, location) { location?.let { StationRadar.find(lines, it) }.orEmpty() }
    Row {
        TextButton(onClick = onBack, content = backButtonLabel)
        radarTitle()
    }
    LazyColumn(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (stations.isEmpty()) item(content = emptyStationsItem)
        // Keyed by stationKey, so find must not return one station twice, since LazyColumn
        // requires unique keys.
        items(stations, key = { it.stationKey }) { s ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(s.name, fontWeight = FontWeight.Bold)
                    // A card shows only when stations is non-empty, which needs a fix, so the
                    // accuracy here is that fix's.
                    val position = StationRadar.positionLabel(s.distanceMeters, s.bearingDegrees, location?.accuracyMeters)
                    // roundToInt rounds to the nearest metre, for example 123.4 to 123 and 123.5
                    // to 124.
                    Text("约 ${s.distanceMeters.roundToInt()} 米 · $position")
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // zip stops at the shorter list, so a line name without a matching colour
                        // gets no badge.
                        s.lineNames.zip(s.colors).forEach { (name, color) -> SubscriptionLineBadge(name, color) }
                    }
                }
            }
        }
    }
}
