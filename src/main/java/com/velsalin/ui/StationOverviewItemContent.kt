/*
 * Renders one nearby-station row as a clickable full-width card. The index picks the summary, and
 * a remembered click lambda passes it to onStationSelect. The card uses the primary container
 * colour when its station name equals the ready state's station name, otherwise the surface
 * variant colour.
 */
package com.velsalin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.velsalin.location.NearbyStationSummary

@Suppress("FunctionName")
class StationOverviewItemContent(
    private val items: List<NearbyStationSummary>,
    private val onStationSelect: (NearbyStationSummary) -> Unit,
    private val ready: ScreenState.Ready,
    private val lineColors: Map<String, MetroColor>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val summary = items[index]
        // Keyed on both the callback and the summary, so the lambda is rebuilt only when either
        // changes, which keeps the clickable modifier stable across recompositions.
        val onClick =
            remember(onStationSelect, summary) {
                { onStationSelect(summary) }
            }
        // Matching is by name only, so two summaries sharing a station name would both show as
        // selected.
        val selected = summary.stationName == ready.stationName
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick),
            colors =
                CardDefaults.cardColors(
                    containerColor =
                        if (selected) {
                            MaterialTheme.colorScheme.primaryContainer
                        } else {
                            MaterialTheme.colorScheme.surfaceVariant
                        },
                ),
        ) {
            StationOverviewCardContent(station = summary, lineColors = lineColors)
        }
    }
}
