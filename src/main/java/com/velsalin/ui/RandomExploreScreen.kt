/*
 * Recommends a random unvisited station reachable from a start station, filtered by line, maximum
 * distance and maximum transfers. RandomExploreScreen owns all filter and result state and hands
 * the mutable holders to lineItems and recommendRandom, which write back into them. The button
 * sets loading, bumps the seed and launches recommendRandom, which runs RandomExplorer.recommend
 * off the main thread, stores the result and then clears loading. Every filter change sets the
 * result to null, so a shown card always matches the current filters.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velsalin.data.model.MetroLine
import com.velsalin.domain.RandomExplorer
import com.velsalin.domain.StationFootprint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the filter states when it runs rather than when it is launched, computes on
 * Dispatchers.Default, and writes result before clearing loading, so the button stays disabled
 * until the new result is in place.
 */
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
    loading.value = false
}

/** [fromKey] is the home's selected station, "" when none; [footprints] are the visited ones to leave out. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun RandomExploreScreen(lines: List<MetroLine>, footprints: List<StationFootprint>, fromKey: String, onBack: () -> Unit) {
    // This scope is tied to the composable, so a search still running is cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    val lineId = remember { mutableStateOf("") }
    // The defaults 10.0 and 2 equal chip values below, so one distance chip and one transfer chip
    // start out selected.
    val maxDistanceKm = remember { mutableStateOf(10.0) }
    val maxTransfers = remember { mutableStateOf(2) }
    val seed = remember { mutableIntStateOf(0) }
    val result = remember { mutableStateOf<RandomExplorer.Result?>(null) }
    val loading = remember { mutableStateOf(false) }
    val showLinePicker = remember { mutableStateOf(false) }
    Row {
        TextButton(onClick = onBack, content = backButtonLabel)
        ComposableSingletonsVelsaLinScreenKt.RandomExploreLabel(this)
    }
    val gap = Arrangement.spacedBy(8.dp)
    LazyColumn(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = gap) {
        // Without a start station only the hint is added, and return@LazyColumn leaves the list
        // builder before any filter or button item.
        if (fromKey.isEmpty()) {
            item { Text("请先在首页定位或选择一个车站。") }
            return@LazyColumn
        }
        item {
            // An empty or unknown lineId matches no line and falls back to the any-line label.
            val name = lines.firstOrNull { it.lineId == lineId.value }?.lineName ?: "任意线路"
            OutlinedButton(onClick = { showLinePicker.value = !showLinePicker.value }) { Text("线路：$name") }
            // The picker lists only real lines, so going back to any line is its own button.
            if (lineId.value != "") TextButton({ lineId.value = ""; result.value = null }) { Text("任意线路") }
        }
        if (showLinePicker.value) lineItems(lines, lineId, result, showLinePicker)
        item {
            // A changed filter clears the result, as a line pick does.
            Text("最远距离")
            FlowRow(horizontalArrangement = gap) {
                // Selection uses exact Double equality, which matches because the stored value
                // only ever comes from this list or the 10.0 default.
                listOf(2.0, 5.0, 10.0, 50.0).forEach { km ->
                    FilterChip(maxDistanceKm.value == km, { maxDistanceKm.value = km; result.value = null }, { Text("${km.toInt()} 公里") })
                }
            }
            Text("最多换乘")
            FlowRow(horizontalArrangement = gap) {
                (0..2).forEach { n ->
                    FilterChip(maxTransfers.value == n, { maxTransfers.value = n; result.value = null }, { Text("$n 次") })
                }
            }
            // Disabling while loading keeps a second search from starting before the first
            // finishes; the incremented seed is mixed with the clock inside recommendRandom.
            Button(enabled = !loading.value, onClick = {
                loading.value = true
                seed.intValue++
                scope.launch { recommendRandom(lines, footprints, fromKey, lineId, maxDistanceKm, maxTransfers, seed, result, loading) }
            }) { Text(if (result.value is RandomExplorer.Result.Found) "换一个" else "推荐一个") }
        }
        // Found draws a card, NoneLeft shows a hint to relax the filters, and null, the state
        // after any filter change, adds no item.
        when (val r = result.value) {
            is RandomExplorer.Result.Found -> item {
                Card(Modifier.fillMaxWidth()) {
                    Text(r.station.stationName, Modifier.padding(12.dp), fontWeight = FontWeight.Bold)
                    FlowRow(Modifier.padding(horizontal = 12.dp), Arrangement.spacedBy(6.dp)) {
                        // zip pairs names with colours by position and stops at the shorter list,
                        // so an extra name or colour is dropped.
                        r.station.lineNames.zip(r.station.lineColors).forEach { (name, color) -> SubscriptionLineBadge(name, color) }
                    }
                    // For example, 3.456 km and 1 transfer render with the distance rounded to one
                    // decimal as 3.5 and the count as 1.
                    Text("约 %.1f 公里 · 换乘 %d 次".format(r.distanceKm, r.transfers), Modifier.padding(12.dp))
                }
            }
            RandomExplorer.Result.NoneLeft -> item { Text("没有符合条件的未到访车站，可放宽筛选条件。") }
            null -> Unit
        }
    }
}
