package com.velsalin.domain

/**
 * Null without a user average. For example, 30000 with an offset of -90 gives 29910.
 */
val ArrivalItem.userArrivalSecondsOfDay: Int?
    get() = userAverage?.let { arrivalSecondsOfDay + it.averageOffsetSeconds }
