package com.velsalin.domain

import kotlinx.serialization.Serializable

@Serializable
data class UserLocation(val lat: Double, val lng: Double, val accuracyMeters: Float? = null)

/** A station found by [StationRadar.find], merged across the lines that serve it. */
data class RadarStation(
    val stationKey: String,
    val name: String,
    val distanceMeters: Double,
    val bearingDegrees: Double,
    val lineNames: List<String>,
    val colors: List<String>,
)

/** The last planned route, kept on the emergency card. */
@Serializable
data class EmergencyRoute(val originName: String, val destinationName: String, val summary: String)
