package com.velsalin.domain

/**
 * 某一方向的车次排程及可选的服务时段。
 */
data class DirectionSchedule(
    val directionId: String,
    val directionLabel: String,
    val arrivals: List<ArrivalItem>,
    val serviceWindow: StationServiceWindow?,
)
