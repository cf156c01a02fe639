/*
 * Pairs a station facility's name with its location text; both strings must be present when
 * decoding.
 */
package com.velsalin.data.model

import kotlinx.serialization.Serializable

@Serializable
data class StationFacilityInfo(
    val name: String,
    val location: String,
)
