/*
 * Renders the body of one saved-station card inside a column: a colour strip built from the
 * station's line choices, a header with the selected line's badge and the station name, then
 * optional tag, exit and note rows, an optional route-planning button, and action buttons. Every
 * callback is wrapped in a small data class that captures the needed values, and each wrapper is
 * held in remember keyed on those values, so a new one is built only when an input changes.
 * Because the wrappers are data classes, instances with equal fields compare equal, so a rebuilt
 * wrapper does not count as a changed button parameter.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velsalin.data.model.MetroLine
import com.velsalin.data.model.StationSubscription
import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.StationSubscriptions
import com.velsalin.domain.SubscriptionPreferences
import com.velsalin.domain.TransferStationResolver

@Composable
fun ColumnScope.SubscriptionCardContent(
    choices: List<TransferStationResolver.LineStation>,
    subscription: StationSubscription,
    models: List<MetroLine>,
    onPlan: (String, String) -> Unit,
    selected: MetroLine?,
    onDetails: (String) -> Unit,
    onOpen: (String) -> Unit,
    onEdit: (StationSubscription) -> Unit,
    onRemove: (StationSubscription) -> Unit
) {
    // One colour per entry in choices, in list order; an empty list passes an empty colour list.
    LineColorStrip(choices.map { it.line.color })
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With no selected line, both the name and the colour passed to the badge are null.
            SubscriptionLineBadge(selected?.lineName, selected?.color)
            Spacer(Modifier.width(10.dp))
            Text(subscription.stationName, style = MaterialTheme.typography.titleLarge)
        }
        // Blank tags, including whitespace-only ones, skip the whole tag surface; the exit and
        // note rows below use the same isNotBlank test.
        if (subscription.tag.isNotBlank()) {
            Surface(
                color = MaterialTheme.colorScheme.secondaryContainer,
                shape = RoundedCornerShape(8.dp)
            ) {
                SubscriptionTagContent(subscription)
            }
        }
        Text(StationSubscriptions.description(subscription, models))
        if (subscription.preferredExit.isNotBlank()) {
            Text("常走出口 · ${subscription.preferredExit}")
        }
        if (subscription.note.isNotBlank()) {
            Text(
                subscription.note,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The block runs only when a destination key is saved. It then needs both an origin key
        // and a destination choice whose key equals the saved key. If the saved key no longer
        // matches any entry from destinations, or originKey returns null, the error text is shown
        // instead of the button.
        subscription.destinationKey?.let {
            val origin = SubscriptionPreferences.originKey(subscription, models)
            val destination = SubscriptionPreferences.destinations(subscription, models)
                .firstOrNull { choice -> choice.key == subscription.destinationKey }
            if (origin != null && destination != null) {
                // Keyed on all three captured values, so a change to the callback, origin or
                // destination builds a fresh PlanClick.
                val plan = remember(onPlan, origin, destination) {
                    PlanClick(onPlan, origin, destination)
                }
                FilledTonalButton(onClick = plan) {
                    PlanButtonLabel(destination)
                }
                Text(
                    "从本站出发 · 路线按少换乘规划，可在路线页调整",
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                Text(
                    "常用目的地已失效，请编辑收藏",
                    color = MaterialTheme.colorScheme.error
                )
            }
        }
        // The details button appears only when a line is selected, since its key is built from
        // that line.
        selected?.let { line ->
            TextButton(
                onClick = remember(onDetails, line, subscription) {
                    DetailsClick(onDetails, line, subscription)
                }
            ) { Text("查看本站详情") }
        }
        // The switch, edit and remove buttons sit in one top-aligned row and are always shown.
        Row(verticalAlignment = Alignment.Top) {
            TextButton(
                onClick = remember(onOpen, subscription) {
                    OpenClick(onOpen, subscription)
                }
            ) {
                Text("切换线路")
            }
            TextButton(
                onClick = remember(onEdit, subscription) {
                    EditClick(onEdit, subscription)
                }
            ) {
                Text("编辑收藏")
            }
            TextButton(
                onClick = remember(onRemove, subscription) {
                    RemoveClick(onRemove, subscription)
                }
            ) {
                Text("删除")
            }
        }
    }
}

/**
 * Click handler for the plan button; calls onClick with the origin key first and the destination
 * choice's key second.
 */
private data class PlanClick(
    private val onClick: (String, String) -> Unit,
    private val origin: String,
    private val destination: OfflineRoutePlanner.StationChoice
) : () -> Unit {
    override fun invoke() = onClick(origin, destination.key)
}

/**
 * Details handler; builds its argument from the captured line and the subscription's cityId when
 * clicked, not when created.
 */
private data class DetailsClick(
    private val onClick: (String) -> Unit,
    private val line: MetroLine,
    private val subscription: StationSubscription
) : () -> Unit {
    override fun invoke() = onClick(line.lineKey(subscription.cityId))
}

private data class OpenClick(
    private val onClick: (String) -> Unit,
    private val subscription: StationSubscription
) : () -> Unit {
    /**
     * Passes the subscription's station key, which is computed at click time.
     */
    override fun invoke() = onClick(subscription.stationKey())
}

private data class EditClick(
    private val onClick: (StationSubscription) -> Unit,
    private val subscription: StationSubscription
) : () -> Unit {
    override fun invoke() = onClick(subscription)
}

/**
 * Hands back the exact subscription the card was drawn with, so the receiver gets the same
 * instance that was rendered.
 */
private data class RemoveClick(
    private val onClick: (StationSubscription) -> Unit,
    private val subscription: StationSubscription
) : () -> Unit {
    override fun invoke() = onClick(subscription)
}
