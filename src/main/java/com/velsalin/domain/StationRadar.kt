/*
 * Lists the metro stations nearest a user location and describes where each one lies. find merges
 * every occurrence of the same station key across lines, keeps the coordinates closest to the
 * user, and measures haversine distance and initial bearing to them. The results are sorted by
 * distance and cut to the limit. positionLabel and direction turn a distance and bearing into a
 * text label, using the location accuracy as the radius for the nearby label.
 */
package com.velsalin.domain

import com.velsalin.data.model.MetroLine
import com.velsalin.geo.GeoUtils
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

internal object StationRadar {
    fun find(
        lines: List<MetroLine>,
        location: UserLocation,
        limit: Int = 8
    ): List<RadarStation> {
        // A zero or negative limit returns an empty list.
        if (limit <= 0) return emptyList()
        // A station shared by several lines is grouped under one key, so it appears once with all
        // of its lines.
        return lines
            .asSequence()
            .flatMap { line ->
                line.stations.asSequence().map { station ->
                    Triple(
                        OfflineRoutePlanner.stationKey(line, station.name),
                        line,
                        station
                    )
                }
            }
            .groupBy({ it.first }) { it.second to it.third }
            .map { (stationKey, occurrences) ->
                val station = occurrences
                    .minBy { (_, station) ->
                        GeoUtils.haversineMeters(
                            location.lat,
                            location.lng,
                            station.lat,
                            station.lng
                        )
                    }
                    .second
                // Lines are deduplicated by lineId in first-seen order, keeping lineNames and
                // colors aligned index by index.
                val stationLines = occurrences
                    .map { it.first }
                    .distinctBy { it.lineId }
                val distance = GeoUtils.haversineMeters(
                    location.lat,
                    location.lng,
                    station.lat,
                    station.lng
                )
                val bearing = bearing(location.lat, location.lng, station.lat, station.lng)
                RadarStation(
                    stationKey = stationKey,
                    name = station.name,
                    distanceMeters = distance,
                    bearingDegrees = bearing,
                    lineNames = stationLines.map { it.lineName },
                    colors = stationLines.map { it.color }
                )
            }
            .sortedBy { it.distanceMeters }
            .take(limit)
            .toList()
    }

    fun bearing(
        lat: Double,
        lng: Double,
        toLat: Double,
        toLng: Double
    ): Double {
        // Initial great-circle bearing from the start point toward the target, measured clockwise
        // from north.
        val startLatitude = Math.toRadians(lat)
        val endLatitude = Math.toRadians(toLat)
        val deltaLongitude = Math.toRadians(toLng - lng)
        val y = sin(deltaLongitude) * cos(endLatitude)
        val x = cos(startLatitude) * sin(endLatitude) -
            sin(startLatitude) * cos(endLatitude) * cos(deltaLongitude)
        // atan2 yields -180 to 180 degrees; adding 360 and taking mod 360 maps this to [0, 360),
        // so -90 becomes 270.
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    fun positionLabel(
        distanceMeters: Double,
        bearingDegrees: Double,
        accuracyMeters: Float?
    ): String {
        // A missing accuracy, or one below 1 metre, gives a 1-metre threshold.
        val threshold = accuracyMeters
            ?.toDouble()
            ?.coerceAtLeast(1.0)
            ?: 1.0
        return if (distanceMeters <= threshold) {
            "当前位置附近"
        } else {
            direction(bearingDegrees)
        }
    }

    fun direction(bearingDegrees: Double): String {
        val labels = listOf("北", "东北", "东", "东南", "南", "西南", "西", "西北")
        // Shifting by 22.5 centres each of the eight 45-degree sectors on its label: 350 gives
        // 12.5 and index 0, and 30 gives 52.5 and index 1. mod keeps negative bearings in range,
        // so the index is always 0 to 7.
        val index = ((bearingDegrees + 22.5).mod(360.0) / 45.0).toInt()
        return labels[index]
    }
}
