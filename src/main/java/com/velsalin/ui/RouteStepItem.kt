/*
 * Renders the route step at a given index as a full-width card. It passes that step, together with
 * the route result shared by every step, to RoutePlannerStepContent.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.TravelStep

class RouteStepItem(
    private val items: List<Any?>,
    private val route: OfflineRoutePlanner.RouteResult
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the item at index is not a TravelStep.
        val step = items[index] as TravelStep

        Card(modifier = Modifier.fillMaxWidth()) {
            RoutePlannerStepContent(step = step, route = route)
        }
    }
}
