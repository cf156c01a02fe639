/*
 * Inserts or refreshes the current station's footprint, stamped with the current time, then saves
 * the resulting list on the IO dispatcher and publishes it only after a successful save.
 */
package com.velsalin.ui

import androidx.compose.runtime.MutableState
import com.velsalin.data.model.MetroLine
import com.velsalin.data.source.FootprintStore
import com.velsalin.domain.StationFootprint
import com.velsalin.domain.StationFootprints
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun upsertFootprint(
    key: String,
    current: ScreenState.Ready,
    line: MetroLine,
    footprints: MutableState<List<StationFootprint>>,
    store: FootprintStore,
    footprintError: MutableState<Boolean>,
    footprintSaving: MutableState<Boolean>
) {
    // The city label falls back from cityName to cityId, then to a fixed placeholder; for example,
    // a null name and cityId "sh" give "sh".
    val updated = StationFootprints.upsert(
        footprints.value,
        StationFootprint(
            key,
            current.stationName,
            line.cityName ?: line.cityId ?: "未设置城市",
            System.currentTimeMillis()
        )
    )
    val saving = runCatching { withContext(Dispatchers.IO) { saveUpsertedFootprints(store, updated) } }
    if (saving.isSuccess) {
        footprints.value = updated
    }
    if (saving.isFailure) footprintError.value = true
    // Cleared after the save attempt, whether it succeeded or failed.
    footprintSaving.value = false
}
