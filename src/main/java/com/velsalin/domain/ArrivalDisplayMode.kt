/*
 * Chooses the shown arrival: calibrated mode with a user average uses the user-shifted time and
 * the average's label; otherwise the system time, flagging calibrated mode's fallback.
 */
package com.velsalin.domain

fun ArrivalItem.present(
    mode: ArrivalDisplayMode,
    nowSecondsOfDay: Int,
): ArrivalPresentation {
    val average = userAverage
    val userArrivalSeconds = userArrivalSecondsOfDay
    val showUserEstimate = mode == ArrivalDisplayMode.USER_CALIBRATED &&
        average != null &&
        userArrivalSeconds != null
    val arrivalSeconds = if (showUserEstimate) userArrivalSeconds!! else arrivalSecondsOfDay
    return ArrivalPresentation(
        arrivalSecondsOfDay = arrivalSeconds,
        waitSeconds = arrivalSeconds - nowSecondsOfDay,
        displayLabel = if (showUserEstimate) average!!.displayLabel() else "系统预计",
        isUserEstimate = showUserEstimate,
        usesSystemFallback = mode == ArrivalDisplayMode.USER_CALIBRATED && !showUserEstimate,
    )
}
