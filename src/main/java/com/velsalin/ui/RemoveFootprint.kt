/*
 * Drops one station's footprint, saves the shortened list on the IO dispatcher, and publishes it
 * only if saving succeeds; otherwise it raises the error flag.
 */
package com.velsalin.ui

import androidx.compose.runtime.MutableState
import com.velsalin.data.source.FootprintStore
import com.velsalin.domain.StationFootprint
import com.velsalin.domain.StationFootprints
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeFootprint(
    item: StationFootprint,
    footprints: MutableState<List<StationFootprint>>,
    store: FootprintStore,
    footprintError: MutableState<Boolean>
) {
    val updated = StationFootprints.remove(footprints.value, item.stationKey)
    // runCatching turns any save exception into a failed Result, so the visible list stays
    // unchanged.
    val saving = runCatching { withContext(Dispatchers.IO) { saveRemovedFootprints(store, updated) } }
    if (saving.isSuccess) {
        footprints.value = updated
    }
    if (saving.isFailure) footprintError.value = true
}
