/*
 * Looks up which lines serve a favourite station by matching station keys, then turns that into a
 * description, a route origin and a list of destinations.
 */
package com.velsalin.domain

import com.velsalin.data.model.MetroLine
import com.velsalin.data.model.MetroStation
import com.velsalin.data.model.StationSubscription

object TransferStationResolver {
    data class LineStation(val line: MetroLine, val station: MetroStation)

    /** Every line that serves the station with this key, in line order. */
    fun stationsAt(lines: List<MetroLine>, stationKey: String): List<LineStation> = lines.mapNotNull { line ->
        line.stations.firstOrNull { OfflineRoutePlanner.stationKey(line, it.name) == stationKey }
            ?.let { LineStation(line, it) }
    }
}

object StationSubscriptions {
    fun description(subscription: StationSubscription, lines: List<MetroLine>): String {
        // Any line whose station name and city id give this key counts, even if it is not the line
        // the favourite was added from.
        val served = TransferStationResolver.stationsAt(lines, subscription.stationKey())
        if (served.isEmpty()) return "当前线路数据中没有这座车站"
        // The city falls back to the favourite's own city id when the first serving line has no
        // city name.
        val city = served.first().line.cityName ?: subscription.cityId.orEmpty()
        return "$city · ${served.joinToString(" / ") { it.line.lineName }}"
    }
}

object SubscriptionPreferences {
    /**
     * Null when no loaded line has the station, so a stale favourite does not become an origin.
     */
    fun originKey(subscription: StationSubscription, lines: List<MetroLine>): String? =
        subscription.stationKey().takeIf { TransferStationResolver.stationsAt(lines, it).isNotEmpty() }

    /**
     * Every merged station except the favourite itself is offered as a destination.
     */
    fun destinations(subscription: StationSubscription, lines: List<MetroLine>): List<OfflineRoutePlanner.StationChoice> =
        OfflineRoutePlanner.choices(lines).filter { it.key != subscription.stationKey() }
}
