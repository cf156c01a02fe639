/*
 * Shows one station search hit as a full-width clickable card in a lazy list; a click hands the
 * hit's station to the caller's callback, and the card body comes from StationSearchResultCard.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.StationLookup

// Card for the search hit at the given index; clicking it selects the hit's station.
@Composable
internal fun LazyItemScope.StationSearchResultItem(
    items: List<StationLookup.Hit>,
    index: Int,
    onSelect: (OfflineRoutePlanner.StationChoice) -> Unit,
) {
    // The index must lie within items, otherwise this throws.
    val hit = items[index]
    val s = hit.station
    // Keyed on onSelect and s, so the same click lambda is reused across recompositions until
    // either changes.
    val cardOnClick = remember(onSelect, s) { { onSelect(s) } }
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        onClick = cardOnClick,
    ) {
        // Makes the result card the receiver so its Content() draws inside this Card.
        with(StationSearchResultCard(station = s, hit = hit)) { Content() }
    }
}
