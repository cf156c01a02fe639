/*
 * Serializable trip record; stationTimes decodes as an empty map when the field is absent.
 */
package com.velsalin.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ManagedTrip(
    val id: String,
    val departureTime: String,
    val stationTimes: Map<String, String> = emptyMap(),
)
