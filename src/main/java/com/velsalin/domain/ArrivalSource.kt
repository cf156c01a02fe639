/*
 * Whether an arrival came from a trip timetable or headway estimation.
 */
package com.velsalin.domain

enum class ArrivalSource {
    EXACT,
    ESTIMATED,
}
