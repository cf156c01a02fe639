package com.velsalin.domain

enum class ArrivalDisplayMode {
    SYSTEM,
    USER_CALIBRATED,
}

/** What the station card shows for one arrival; see [present]. */
data class ArrivalPresentation(
    val arrivalSecondsOfDay: Int,
    val waitSeconds: Int,
    val displayLabel: String,
    val isUserEstimate: Boolean,
    val usesSystemFallback: Boolean,
)

/** The mean gap between the system time and what the user observed at this station. */
data class UserObservationAverage(val averageOffsetSeconds: Int) {
    fun displayLabel(): String = "我的校准 ${if (averageOffsetSeconds >= 0) "+" else ""}${averageOffsetSeconds}秒"
}

data class StationServiceWindow(val firstSecondsOfDay: Int, val lastSecondsOfDay: Int?)
