/*
 * Draws one search result as a line colour strip followed by a padded column. The column holds an
 * optional prompt for suggested hits, the bold station name, a city-and-lines line, and an alias
 * line shown only when aliases exist. The station choice supplies all shown text and colours,
 * while the hit contributes only its suggestion flag. Content extends ColumnScope, so it can only
 * be called inside a Column.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.StationLookup

@Suppress("FunctionName")
internal class StationSearchResultCard(
    private val station: OfflineRoutePlanner.StationChoice,
    private val hit: StationLookup.Hit,
) {
    @Composable
    fun ColumnScope.Content() {
        LineColorStrip(station.lineColors)
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Only suggested hits get the fixed prompt in the primary colour; other hits start
            // directly with the station name.
            if (hit.suggestion) {
                Text(
                    text = "可能想找 · 请确认",
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            Text(
                text = station.stationName,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = "${station.cityName} · ${station.lineNames.joinToString(" / ")}",
                style = MaterialTheme.typography.bodySmall,
            )
            if (station.aliases.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = station.aliases.joinToString(" / "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
