package com.velsalin.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.velsalin.data.model.MetroLine
import com.velsalin.domain.RandomExplorer
import com.velsalin.domain.StationFootprint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun recommendRandom(
    lines: List<MetroLine>,
    footprints: List<StationFootprint>,
    key: String,
    lineId: MutableState<String>,
    maxDistanceKm: MutableState<Double>,
    maxTransfers: MutableState<Int>,
    seed: MutableIntState,
    result: MutableState<RandomExplorer.Result?>,
    loading: MutableState<Boolean>
) {
    // Runs the recommendation on the default dispatcher so the UI thread stays free, then assigns
    // the result back in the caller's context.
    result.value = withContext(Dispatchers.Default) {
        RandomExplorer.recommend(
            lines,
            footprints,
            key,
            RandomExplorer.Filters(
                lineId.value,
                maxDistanceKm.value,
                maxTransfers.value
            ),
            // Mix the stored seed with the clock so repeated picks differ
            seed.intValue xor System.currentTimeMillis().toInt()
        )
    }
    // Loading is cleared only after the new result is stored.
    loading.value = false
}

@androidx.compose.runtime.Composable
internal fun RandomExploreScreen(lines: List<MetroLine>, fromKey: String, onBack: () -> Unit) {
    androidx.compose.material3.TextButton(onClick = onBack) { androidx.compose.material3.Text("返回") }
}
