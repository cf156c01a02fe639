package com.velsalin.data.model

import com.velsalin.domain.OfflineRoutePlanner
import kotlinx.serialization.Serializable

/** A favourite station, saved with the line it was added from. */
@Serializable
data class StationSubscription(
    val cityId: String?,
    val lineId: String,
    val stationName: String,
    val tag: String = "",
    val preferredExit: String = "",
    val note: String = "",
    val destinationKey: String? = null,
) {
    fun stationKey(): String = OfflineRoutePlanner.stationKey(cityId, stationName)
}
