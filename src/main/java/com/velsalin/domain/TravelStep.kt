/*
 * Turns a planned route into one rider instruction per leg. Each instruction carries the next
 * leg's line and direction for the transfer prompt.
 */
package com.velsalin.domain

/** What a rider does on one leg: where to board, which way, how far, and what comes next. */
data class TravelStep(
    val lineName: String,
    val lineColor: String,
    val board: String,
    val alight: String,
    val directionText: String,
    val stopCount: Int,
    val transferTo: String?,
    val transferToDirection: String,
    val finishText: String,
) {
    companion object {
        /**
         * On the last leg, transferTo is null and transferToDirection is empty, which marks the
         * final step.
         */
        fun from(route: OfflineRoutePlanner.RouteResult): List<TravelStep> = route.legs.mapIndexed { index, leg ->
            val next = route.legs.getOrNull(index + 1)
            TravelStep(
                lineName = leg.lineName,
                lineColor = leg.lineColor,
                board = leg.fromStation,
                alight = leg.toStation,
                directionText = directionText(leg),
                stopCount = leg.stationNames.size - 1,
                transferTo = next?.lineName,
                transferToDirection = next?.let(::directionText).orEmpty(),
                finishText = "在 ${leg.toStation} 下车，到达目的地",
            )
        }

        /**
         * A leg's direction is named after the terminal that route chose from the way the rider
         * travels along the line.
         */
        private fun directionText(leg: OfflineRoutePlanner.Leg) = "往 ${leg.terminalStation} 方向"
    }
}
