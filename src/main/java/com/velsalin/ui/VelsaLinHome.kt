/*
 * Hosts the app: a home screen with station search, location-based nearby stations, footprints and
 * favourites, and one full-screen destination at a time picked by the Screen state. The line
 * network loads from the chosen data file and custom lines; the station choices and search index
 * are derived from it. On first composition saved footprints are read, then locate either runs or
 * asks for permission. locate turns the device's last fix into a Ready state, saves the fix to the
 * emergency card and may light the nearest station. Every other screen is composed in place of the
 * home content and returns through home or the back handler.
 */
package com.velsalin.ui

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.velsalin.data.model.LineRef
import com.velsalin.data.model.StationSubscription
import com.velsalin.data.model.ThemeMode
import com.velsalin.data.source.EmergencyStore
import com.velsalin.data.source.FootprintStore
import com.velsalin.data.source.LineDataSource
import com.velsalin.domain.ArrivalEstimator
import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.SavedJourney
import com.velsalin.domain.StationFootprint
import com.velsalin.domain.StationLookup
import com.velsalin.domain.StationRadar
import com.velsalin.domain.TransferStationResolver
import com.velsalin.location.DeviceLocation
import com.velsalin.location.NearbyStationSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Which screen shows; home is the start, every other screen goes back to it. */
private sealed interface Screen {
    data object Home : Screen
    data object Settings : Screen
    /**
     * An end key of "" means unset; the home screen opens the planner from the shown station with
     * an empty destination.
     */
    data class Planner(val originKey: String, val destinationKey: String) : Screen
    data object Footprints : Screen
    data object Emergency : Screen
    data object Random : Screen
    data object Radar : Screen
    data object NetworkMap : Screen
    data class Details(val stationKey: String) : Screen
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun VelsaLinScreen(
    journeys: List<SavedJourney>,
    onJourneysChange: (List<SavedJourney>) -> Unit,
    subscriptions: List<StationSubscription>,
    onSubscriptionsChange: (List<StationSubscription>) -> Unit,
    customLines: List<LineRef>,
    onCustomLinesChange: (List<LineRef>) -> Unit,
    networkMapCityId: String,
    onCityChange: (String) -> Unit,
    lineDataFile: String,
    onDataFileChange: (String) -> Unit,
    themeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val dataSource = remember { LineDataSource(context) }
    val footprintStore = remember { FootprintStore(context) }
    val emergencyStore = remember { EmergencyStore(context) }
    // The network follows the data file and the custom lines; a file that can't be read gives none.
    val lines = remember(lineDataFile, customLines) {
        runCatching { dataSource.loadLines(lineDataFile, customLines) }.getOrDefault(emptyList())
    }
    val choices = remember(lines) { OfflineRoutePlanner.choices(lines) }
    val index = remember(choices) { StationLookup.Index(choices) }

    var screen by remember { mutableStateOf<Screen>(Screen.Home) }
    // Starts as Locating until the first-launch effect has read footprints and run locate or asked
    // for permission.
    var state by remember { mutableStateOf<ScreenState>(ScreenState.Locating) }
    var locationSaveFailed by remember { mutableStateOf(false) }
    // Passed as state objects to upsertFootprint and FootprintScreen so that they can write them
    // directly.
    val footprints = remember { mutableStateOf(emptyList<StationFootprint>()) }
    val footprintError = remember { mutableStateOf(false) }
    val footprintSaving = remember { mutableStateOf(false) }
    // Bumped by every locate; it keys the rows below, so relocating recomputes arrival schedules
    // with a fresh time even when the station stays the same.
    var refresh by remember { mutableIntStateOf(0) }

    fun lightStation(key: String, ready: ScreenState.Ready) {
        // Uses the first line serving the key; a key no line serves is ignored without any state
        // change.
        val line = TransferStationResolver.stationsAt(lines, key).firstOrNull()?.line ?: return
        // Set before the launch, so the light button is disabled at once and a second tap can't
        // start another write.
        footprintSaving.value = true
        footprintError.value = false
        scope.launch { upsertFootprint(key, ready, line, footprints, footprintStore, footprintError, footprintSaving) }
    }

    fun locate() {
        if (!DeviceLocation.hasPermission(context)) {
            state = ScreenState.NoPermission
            return
        }
        // Counted even when no fix follows, so a relocate that ends in NoFix still refreshes the
        // rows.
        refresh += 1
        val fix = DeviceLocation.lastFix(context)
        val found = fix?.let { StationRadar.find(lines, it, 5) }.orEmpty()
        val nearby = found.map(DeviceLocation::summary)
        // Either no fix or no station found leaves the screen in NoFix, replacing any station the
        // user had picked.
        if (fix == null || nearby.isEmpty()) {
            state = ScreenState.NoFix
            return
        }
        // The first entry found becomes the shown station, and found.first() below is taken as the
        // nearest, so both rely on find's order.
        val ready = ScreenState.Ready(nearby.first().stationName, nearby.first().stationKey, nearby, fix)
        state = ready
        scope.launch {
            // Runs off the main thread; the flag shows the save warning on home until a later
            // locate succeeds in saving.
            locationSaveFailed = withContext(Dispatchers.IO) { saveLocationCheck(emergencyStore, fix) }
        }
        // A fix within its accuracy of the nearest station lights it, the rule the radar labels by.
        val nearest = found.first()
        val label = StationRadar.positionLabel(nearest.distanceMeters, nearest.bearingDegrees, fix.accuracyMeters)
        // Compared with the exact label text positionLabel returns, so a change to that wording
        // silently stops automatic lighting.
        if (label == "当前位置附近") lightStation(nearest.stationKey, ready)
    }

    // The callback ignores the grant result; locate checks the permission again and sets
    // NoPermission if it was refused.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        locate()
    }
    // Runs once: footprints are read on Dispatchers.IO first, with a failed read leaving the list
    // empty, and only then is location handled.
    LaunchedEffect(Unit) {
        footprints.value = runCatching { withContext(Dispatchers.IO) { loadFootprints(footprintStore) } }.getOrDefault(emptyList())
        if (DeviceLocation.hasPermission(context)) locate() else {
            state = ScreenState.NoPermission
            permissionLauncher.launch(DeviceLocation.permissions)
        }
    }
    fun relocate() {
        if (DeviceLocation.hasPermission(context)) locate() else permissionLauncher.launch(DeviceLocation.permissions)
    }

    // Keeps the nearby list and fix when already Ready, so only the shown station changes.
    // Otherwise it makes a Ready with no nearby stations and no location, which leaves the radar
    // screen empty.
    fun select(key: String) {
        val station = TransferStationResolver.stationsAt(lines, key).firstOrNull()?.station ?: return
        val current = state
        state = if (current is ScreenState.Ready) {
            current.copy(stationName = station.name, stationKey = key)
        } else {
            ScreenState.Ready(station.name, key, emptyList(), null)
        }
    }

    BackHandler(enabled = screen != Screen.Home) { screen = Screen.Home }
    val home = { screen = Screen.Home }
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.safeDrawingPadding()) {
            when (val current = screen) {
                Screen.Home -> Unit
                Screen.Settings -> SettingsScreen(
                    themeMode, onThemeModeChange, dataSource.dataFiles(), lineDataFile, onDataFileChange,
                    customLines, onCustomLinesChange, home,
                )
                is Screen.Planner -> RoutePlannerScreen(
                    lines, choices, journeys, onJourneysChange, current.originKey, current.destinationKey, home,
                )
                Screen.Footprints -> FootprintScreen(lines, footprints, home)
                Screen.Emergency -> EmergencyCardScreen(home) { screen = Screen.Home; relocate() }
                // Passes "" as the current station when the state is not Ready.
                Screen.Random -> RandomExploreScreen(lines, footprints.value, (state as? ScreenState.Ready)?.stationKey.orEmpty(), home)
                Screen.Radar -> StationRadarScreen(lines, (state as? ScreenState.Ready)?.location, home)
                Screen.NetworkMap -> NetworkMapScreen(lines, networkMapCityId, onCityChange, home)
                is Screen.Details -> StationDetailsScreen(lines, current.stationKey, home)
            }
            // Returning here drops every remember below from composition, so the search query,
            // show-all flag and open dialog reset whenever another screen is shown.
            if (screen != Screen.Home) return@Column

            var query by remember { mutableStateOf("") }
            var showAll by remember { mutableStateOf(false) }
            var editing by remember { mutableStateOf<StationSubscription?>(null) }
            val hits = remember(index, query, showAll) { index.search(query, showAllWhenBlank = showAll) }
            val ready = state as? ScreenState.Ready
            // nowSecondsOfDay is read only when this recomputes, so the schedules stay fixed until
            // the station, the lines or refresh change.
            val rows = remember(ready?.stationKey, lines, refresh) {
                ready?.let { r ->
                    TransferStationResolver.stationsAt(lines, r.stationKey).map {
                        StationOnLine(it.line, it.station.name, ArrivalEstimator.schedules(it.line, it.station.name, nowSecondsOfDay()))
                    }
                }.orEmpty()
            }
            // Lines without a readable colour fall back to gray; lines sharing a name keep the
            // colour of the last one.
            val lineColors = remember(lines) { lines.associate { it.lineName to MetroColor(hexColor(it.color) ?: androidx.compose.ui.graphics.Color.Gray) } }
            val onStationSelect: (NearbyStationSummary) -> Unit = { select(it.stationKey) }
            LazyColumn(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item {
                    OutlinedTextField(
                        value = query,
                        onValueChange = { query = it },
                        label = ComposableSingletonsVelsaLinScreenKt.SearchFieldLabel,
                        singleLine = true,
                        trailingIcon = if (query.isNotEmpty()) {
                            { TextButton(onClick = { query = "" }, content = { ComposableSingletonsVelsaLinScreenKt.ClearQueryLabel() }) }
                        } else null,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    TextButton(onClick = { showAll = !showAll }, content = viewAllStationsLabel)
                }
                items(
                    count = hits.size,
                    key = StationSearchKey({ "search:" + it.station.key }, hits),
                    contentType = StationSearchContentType(StationSearchNoKey, hits),
                ) { i ->
                    StationSearchResultItem(hits, i) { choice -> select(choice.key); query = ""; showAll = false }
                }
                item {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { screen = Screen.Settings }, content = ComposableSingletonsVelsaLinScreenKt.SettingsLabel)
                        OutlinedButton(onClick = { relocate() }, content = ComposableSingletonsVelsaLinScreenKt.RelocateLabel)
                        OutlinedButton(onClick = { screen = Screen.Footprints }, content = ComposableSingletonsVelsaLinScreenKt.FootprintsLabel)
                        OutlinedButton(onClick = { screen = Screen.Emergency }, content = ComposableSingletonsVelsaLinScreenKt.EmergencyCardLabel)
                        OutlinedButton(onClick = { screen = Screen.Radar }) { radarTitle() }
                        OutlinedButton(onClick = { screen = Screen.NetworkMap }) { Text("线网图") }
                    }
                    if (locationSaveFailed) Text("位置未能保存到应急卡", color = MaterialTheme.colorScheme.error)
                }
                when (val s = state) {
                    ScreenState.Locating -> item { Text("正在定位…") }
                    ScreenState.NoPermission -> item { Text("需要定位权限才能列出附近车站，可直接搜索站名。") }
                    ScreenState.NoFix -> item { Text("暂时没有定位结果，请稍后重新定位，或直接搜索站名。") }
                    is ScreenState.Ready -> {
                        item {
                            Text(s.stationName, style = MaterialTheme.typography.headlineMedium)
                            val nearest = s.nearby.firstOrNull()
                            // Offered only when the user has moved away from the nearest station,
                            // for example via search or a favourite.
                            if (nearest != null && nearest.stationKey != s.stationKey) {
                                TextButton(onClick = stationSelectCallback(onStationSelect, nearest), content = ComposableSingletonsVelsaLinScreenKt.BackToNearestLabel)
                            }
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Button(onClick = { screen = Screen.Planner(s.stationKey, "") }, content = ComposableSingletonsVelsaLinScreenKt.PlanFromStationLabel)
                                OutlinedButton(onClick = { screen = Screen.Random }, content = ComposableSingletonsVelsaLinScreenKt.RandomExploreLabel)
                                OutlinedButton(onClick = { screen = Screen.Details(s.stationKey) }, content = ComposableSingletonsVelsaLinScreenKt.StationDetailsLabel)
                                val lit = footprints.value.any { it.stationKey == s.stationKey }
                                // Disabled once the station is in footprints or while a light is
                                // being saved.
                                OutlinedButton(onClick = { lightStation(s.stationKey, s) }, enabled = !lit && !footprintSaving.value) {
                                    Text(if (lit) "本站已点亮" else "点亮本站")
                                }
                                OutlinedButton(onClick = {
                                    val line = TransferStationResolver.stationsAt(lines, s.stationKey).firstOrNull()?.line
                                    editing = subscriptions.firstOrNull { it.stationKey() == s.stationKey }
                                        ?: StationSubscription(line?.cityId, line?.lineId.orEmpty(), s.stationName)
                                }, content = addFavoriteStationLabel)
                            }
                            if (footprintError.value) Text("点亮未能保存，请重试", color = MaterialTheme.colorScheme.error)
                        }
                        item(content = ComposableSingletonsVelsaLinScreenKt.StationLinesHeader)
                        items(
                            count = rows.size,
                            key = StationOverviewKey({ "line:" + it.line.lineId }, rows),
                            contentType = StationOverviewLineContentType(StationOverviewNoKey, rows),
                        ) { i -> StationOverviewLineItem(rows)(this, i) }
                        // A Ready reached through select without an earlier fix has no nearby
                        // list, so this section is skipped.
                        if (s.nearby.isNotEmpty()) {
                            item(content = ComposableSingletonsVelsaLinScreenKt.NearbyStationsHeader)
                            items(
                                count = s.nearby.size,
                                contentType = StationOverviewContentType(StationOverviewNoKey, s.nearby),
                            ) { i -> StationOverviewItemContent(s.nearby, onStationSelect, s, lineColors)(this, i) }
                        }
                    }
                }
                item(content = ComposableSingletonsVelsaLinScreenKt.BottomSpacer)
                items(subscriptions.size) { i ->
                    val subscription = subscriptions[i]
                    Card(Modifier.fillMaxWidth()) {
                        SubscriptionCardContent(
                            choices = TransferStationResolver.stationsAt(lines, subscription.stationKey()),
                            subscription = subscription,
                            models = lines,
                            onPlan = { origin, destination -> screen = Screen.Planner(origin, destination) },
                            selected = lines.firstOrNull { it.lineId == subscription.lineId },
                            onDetails = { screen = Screen.Details(subscription.stationKey()) },
                            onOpen = { key -> select(key) },
                            onEdit = { editing = it },
                            onRemove = { removed -> onSubscriptionsChange(subscriptions - removed) },
                        )
                    }
                }
                item(content = listBottomSpacer)
            }
            editing?.let { original ->
                SubscriptionDialog(original, lines, onDismiss = { editing = null }) { saved ->
                    val exists = subscriptions.any { it.stationKey() == original.stationKey() }
                    onSubscriptionsChange(
                        if (exists) subscriptions.map { if (it.stationKey() == original.stationKey()) saved else it } else subscriptions + saved,
                    )
                    editing = null
                }
            }
        }
    }
}
