/*
 * One predicted train at a station: times in seconds of day, wait relative to now, source, origin
 * offset, first/last flags and an optional user calibration average.
 */
package com.velsalin.domain

data class ArrivalItem(
    val stationId: String,
    val patternId: String,
    val patternName: String,
    val directionId: String,
    val isShortTurn: Boolean,
    val terminalStationId: String,
    val terminalStationName: String,
    val arrivalSecondsOfDay: Int,
    val waitSeconds: Int,
    val source: ArrivalSource,
    val offsetSeconds: Int,
    val isFirstDeparture: Boolean = false,
    val isLastDeparture: Boolean = false,
    val userAverage: UserObservationAverage? = null,
)
