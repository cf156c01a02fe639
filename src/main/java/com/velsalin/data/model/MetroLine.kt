package com.velsalin.data.model

import kotlinx.serialization.Serializable

/**
 * One line as stored in a line data file (an asset holding a JSON array of lines). Direction ids
 * are "up" (toward the last station in [stations]) and "down" (toward the first).
 */
@Serializable
data class MetroLine(
    val lineId: String,
    val lineName: String,
    val color: String,
    val cityId: String? = null,
    val cityName: String? = null,
    val stations: List<MetroStation> = emptyList(),
    val segments: List<Segment> = emptyList(),
    val headways: List<HeadwayRule> = emptyList(),
    // Station name -> direction id (or DEFAULT_DIRECTION_ID) -> service time at that station.
    val serviceTimes: Map<String, Map<String, StationServiceTime>> = emptyMap(),
    val trips: List<ManagedTrip> = emptyList(),
) {
    // A caller's city id wins, so a favourite saved under a city keeps its key.
    fun lineKey(cityId: String?): String = "${cityId ?: this.cityId.orEmpty()}/$lineId"
}

@Serializable
data class MetroStation(
    val name: String,
    val lat: Double,
    val lng: Double,
    val aliases: List<String> = emptyList(),
)
