package com.velsalin.data.model

import kotlinx.serialization.Serializable

/** The official exits and facilities of one station on one line, with where they were taken from. */
@Serializable
data class StationFacilityRecord(
    val stationName: String,
    val lineId: String,
    val exits: List<StationExitInfo> = emptyList(),
    val facilities: List<StationFacilityInfo> = emptyList(),
    val sourceUrl: String = "",
)
