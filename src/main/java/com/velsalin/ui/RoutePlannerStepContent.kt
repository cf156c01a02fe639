/*
 * Renders one travel step as a card body. It shows a colour strip for the step's line, then the
 * line name, boarding station, direction and stop count, and then either a transfer hint or the
 * finish text. A local toggle reveals the full station order, which it finds by matching the step
 * to a leg of the route.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.TravelStep

@Composable
internal fun ColumnScope.RoutePlannerStepContent(step: TravelStep, route: OfflineRoutePlanner.RouteResult) {
    LineColorStrip(listOf(step.lineColor))
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = step.lineName,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        Text("从 ${step.board} 上车")
        Text(
            text = step.directionText,
            style = MaterialTheme.typography.titleLarge,
        )
        Text("乘坐 ${step.stopCount} 站")
        // A non-null transferTo selects the tinted transfer hint, which also names the alighting
        // station; otherwise finishText is shown.
        if (step.transferTo != null) {
            Surface(
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.tertiaryContainer,
            ) {
                Text(
                    text = "建议换乘「${step.transferTo} · ${step.transferToDirection}」；当前末站 ${step.alight}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onTertiaryContainer,
                    modifier = Modifier.padding(12.dp),
                )
            }
        } else {
            Text(step.finishText)
        }
        // The state is remembered at this call site, so each rendered step keeps its own open flag
        // and starts collapsed.
        var expanded by remember { mutableStateOf(false) }
        TextButton(onClick = { expanded = !expanded }) {
            Text(if (expanded) "收起完整站序" else "查看完整站序")
        }
        if (expanded) {
            // This lookup runs only while the step is expanded. The route must contain a leg with
            // the same line name and boarding station, or first throws NoSuchElementException. If
            // two legs match, the earlier one is used.
            val leg = route.legs.first { it.lineName == step.lineName && it.fromStation == step.board }
            Text(
                text = leg.stationNames.joinToString(" → "),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
