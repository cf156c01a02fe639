package com.velsalin.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velsalin.data.model.MetroLine
import com.velsalin.data.model.StationSubscription
import com.velsalin.domain.ArrivalDisplayMode
import com.velsalin.domain.ArrivalSource
import com.velsalin.domain.DirectionSchedule
import com.velsalin.domain.LineVisuals
import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.UserLocation
import com.velsalin.domain.present
import com.velsalin.location.NearbyStationSummary
import kotlin.math.roundToInt

/** The home screen's station, and the states before one is known. */
sealed interface ScreenState {
    data object Locating : ScreenState
    data object NoPermission : ScreenState
    data object NoFix : ScreenState
    data class Ready(
        val stationName: String,
        val stationKey: String,
        val nearby: List<NearbyStationSummary>,
        val location: UserLocation?,
    ) : ScreenState
}

/** One line at the selected station, with its next trains per direction. */
data class StationOnLine(val line: MetroLine, val stationName: String, val directions: List<DirectionSchedule>)

/** A line's colour, as the overview cards paint it. */
data class MetroColor(val color: Color)

internal fun hexColor(hex: String?): Color? = hex?.let(LineVisuals::parseHexColor)?.let { Color(it.toArgb()) }

/** The line colour, or [fallback] when it does not parse; text on it is black or white by contrast. */
internal fun lineTokensOf(colorHex: String, fallback: Color): LineTokens {
    val base = hexColor(colorHex) ?: fallback
    val onBase = if (base.luminance() > 0.4f) Color.Black else Color.White
    return LineTokens(base = base, onBase = onBase, emphasis = base.copy(alpha = 0.16f))
}

internal fun clock(secondsOfDay: Int): String = "%02d:%02d".format(secondsOfDay / 3600 % 24, secondsOfDay % 3600 / 60)

internal fun nowSecondsOfDay(): Int = java.time.LocalTime.now().toSecondOfDay()

@Composable
internal fun ColumnScope.StationOnLineCardContent(row: StationOnLine, tokens: LineTokens) {
    Text(
        text = row.line.lineName,
        color = tokens.onBase,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.fillMaxWidth().background(tokens.base).padding(horizontal = 16.dp, vertical = 8.dp),
    )
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        val now = nowSecondsOfDay()
        row.directions.forEach { direction ->
            Text(direction.directionLabel, fontWeight = FontWeight.Bold)
            val window = direction.serviceWindow
            if (window != null && now < window.firstSecondsOfDay) Text("今日首班车尚未发车")
            if (direction.arrivals.isEmpty()) {
                Text(if (window == null) "暂无本方向时刻数据" else "今日末班车已过 · 首班 ${clock(window.firstSecondsOfDay)}")
            }
            direction.arrivals.forEach { item ->
                val shown = item.present(ArrivalDisplayMode.SYSTEM, now)
                val source = if (item.source == ArrivalSource.EXACT) "时刻表" else "推算"
                val flag = when {
                    item.isFirstDeparture -> " · 首班车"
                    item.isLastDeparture -> " · 末班车"
                    else -> ""
                }
                Text(
                    "${clock(shown.arrivalSecondsOfDay)} · ${(shown.waitSeconds / 60.0).roundToInt()} 分钟后 · ${shown.displayLabel} · $source$flag",
                    modifier = Modifier.background(tokens.emphasis, RoundedCornerShape(6.dp)).padding(horizontal = 6.dp),
                )
            }
        }
    }
}

@Composable
internal fun StationOverviewCardContent(station: NearbyStationSummary, lineColors: Map<String, MetroColor>) {
    Column(Modifier.padding(12.dp)) {
        Text(station.stationName, fontWeight = FontWeight.Bold)
        Text("约 ${station.distanceMeters.roundToInt()} 米", style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            station.lineNames.forEach { name ->
                val color = lineColors[name]?.color ?: MaterialTheme.colorScheme.primary
                SubscriptionLineBadge(name, null, color)
            }
        }
    }
}

@Composable
internal fun SettingsGlyph() {
    Text("⚙")
}

@Composable
internal fun SubscriptionLineBadge(name: String?, color: String?, fallback: Color = MaterialTheme.colorScheme.primary) {
    val tokens = lineTokensOf(color.orEmpty(), fallback)
    Text(
        text = name ?: "未知线路",
        color = tokens.onBase,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.background(tokens.base, RoundedCornerShape(10.dp)).padding(horizontal = 8.dp, vertical = 2.dp),
    )
}

@Composable
internal fun SubscriptionTagContent(subscription: StationSubscription) {
    Text(subscription.tag, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
}

@Composable
internal fun PlanButtonLabel(destination: OfflineRoutePlanner.StationChoice) {
    Text("规划去 ${destination.stationName}")
}
