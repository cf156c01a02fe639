package com.velsalin.domain

/** 某一方向的到站车次及其终点站。 */
data class DirectionArrivals(
    val directionId: String,
    val directionLabel: String,
    val terminalStationId: String,
    val terminalStationName: String,
    val arrivals: List<ArrivalItem>,
)
