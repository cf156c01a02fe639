/*
 * Builds per-direction next-train lists for one station of a MetroLine. schedules picks the
 * directions the station can serve, and schedule finds its service window, either the station's
 * own or the origin's shifted by summed run times. It then steps estimated slots through the
 * headway table, puts exact trip times in place of slots they fall near, and appends unmatched
 * exact trips. Finally it wraps times past midnight, drops past trains, sorts and trims.
 * userArrivalSecondsOfDay shifts a system arrival by the user's average offset.
 */
package com.velsalin.domain

import com.velsalin.data.model.DEFAULT_DIRECTION_ID
import com.velsalin.data.model.ManagedTrip
import com.velsalin.data.model.MetroLine
import kotlin.math.abs

/**
 * Null without a user average; e.g. system 28800 with average offset -60 gives 28740.
 */
val ArrivalItem.userArrivalSecondsOfDay: Int?
    get() = userAverage?.let { arrivalSecondsOfDay + it.averageOffsetSeconds }

/**
 * Next trains at one station of one line, per direction: exact times from the line's trips, and
 * otherwise the service window at the station stepped by the headway in force.
 */
object ArrivalEstimator {
    const val UP = "up"
    const val DOWN = "down"
    private const val DEFAULT_RUN_SECONDS = 120
    private const val DEFAULT_HEADWAY_SECONDS = 600

    /**
     * E.g. "07:30" gives 27000; hours above 23 pass through, so "24:10" gives 87000. Malformed
     * input throws.
     */
    fun secondsOfDay(hhmm: String): Int {
        val (hours, minutes) = hhmm.trim().split(":").map { it.toInt() }
        return hours * 3600 + minutes * 60
    }

    /**
     * An unknown station name yields an empty list; limit caps trains per direction.
     */
    fun schedules(line: MetroLine, stationName: String, nowSecondsOfDay: Int, limit: Int = 3): List<DirectionSchedule> {
        val index = line.stations.indexOfFirst { it.name == stationName }
        if (index < 0) return emptyList()
        // A terminal has only the direction leaving it.
        return listOfNotNull(
            UP.takeIf { index < line.stations.lastIndex },
            DOWN.takeIf { index > 0 },
        ).map { direction -> schedule(line, index, direction, nowSecondsOfDay, limit) }
    }

    private fun schedule(line: MetroLine, index: Int, direction: String, now: Int, limit: Int): DirectionSchedule {
        val station = line.stations[index].name
        // UP runs from the first listed station toward the last, DOWN the reverse.
        val terminal = if (direction == UP) line.stations.last().name else line.stations.first().name
        val origin = if (direction == UP) line.stations.first().name else line.stations.last().name
        // Travel time from the origin, also stored as each item's offsetSeconds.
        val offset = runSecondsFrom(line, origin, station)
        // The station's own window wins; otherwise the origin's first and last times are moved
        // later by the run time.
        val window = serviceWindow(line, station, direction)
            ?: serviceWindow(line, origin, direction)?.let {
                StationServiceWindow(it.firstSecondsOfDay + offset, it.lastSecondsOfDay?.plus(offset))
            }
        // Pairs of trip id and time at this station, only for trips running this direction that
        // stop here.
        val exact = line.trips
            .filter { tripDirection(line, it) == direction }
            .mapNotNull { trip -> trip.stationTimes[station]?.let { trip.id to secondsOfDay(it) } }
        fun item(patternId: String, time: Int, source: ArrivalSource, first: Boolean, last: Boolean) = ArrivalItem(
            stationId = station,
            patternId = patternId,
            patternName = line.lineName,
            directionId = direction,
            isShortTurn = false,
            terminalStationId = terminal,
            terminalStationName = terminal,
            arrivalSecondsOfDay = time,
            waitSeconds = time - now,
            source = source,
            offsetSeconds = offset,
            isFirstDeparture = first,
            isLastDeparture = last,
        )
        val slots = window?.let { estimatedTimes(line, it) }.orEmpty()
        // An exact trip within half a headway of an estimated train is that train, first or last alike.
        val matched = mutableSetOf<Pair<String, Int>>()
        val trains = slots.mapIndexed { i, time ->
            val first = i == 0
            // Only a slot equal to the window's last time counts as last; no window means none do.
            val last = time == window?.lastSecondsOfDay
            // E.g. with a 600 s headway, an exact 29040 replaces slot 29100, since 60 × 2 < 600.
            exact.firstOrNull { abs(it.second - time) * 2 < headway(line, time) }
                ?.also { matched.add(it) }
                ?.let { item(it.first, it.second, ArrivalSource.EXACT, first, last) }
                ?: item("${line.lineId}-$direction", time, ArrivalSource.ESTIMATED, first, last)
        } + (exact - matched).map { item(it.first, it.second, ArrivalSource.EXACT, first = false, last = false) }
        // E.g. now 600 (00:10) and a train at 87600 (24:20): 87600 − 86400 = 1200 ≥ 600, so it
        // becomes 1200 with wait 87000 − 86400 = 600.
        val arrivals = trains
            // A train due after 24:00 is still to come once the clock has passed midnight.
            .map { if (it.arrivalSecondsOfDay - 24 * 3600 >= now) it.copy(arrivalSecondsOfDay = it.arrivalSecondsOfDay - 24 * 3600, waitSeconds = it.waitSeconds - 24 * 3600) else it }
            .filter { it.arrivalSecondsOfDay >= now }
            .sortedBy { it.arrivalSecondsOfDay }
            .take(limit)
        return DirectionSchedule(direction, "往 $terminal", arrivals, window)
    }

    private fun serviceWindow(line: MetroLine, station: String, direction: String): StationServiceWindow? {
        val times = line.serviceTimes[station] ?: return null
        val time = times[direction] ?: times[DEFAULT_DIRECTION_ID] ?: return null
        return StationServiceWindow(secondsOfDay(time.firstDeparture), time.lastDeparture?.let(::secondsOfDay))
    }

    private fun estimatedTimes(line: MetroLine, window: StationServiceWindow): List<Int> {
        // Without a last train the service runs to the end of the day.
        val last = window.lastSecondsOfDay ?: (24 * 3600 - 1)
        // The headway is looked up at each slot's own time, so spacing follows the band that slot
        // falls in.
        val times = generateSequence(window.firstSecondsOfDay) { it + headway(line, it) }
            .takeWhile { it <= last }
            .toMutableList()
        // Adds the last train when stepping overshoots it, e.g. first 21600, headway 600, last
        // 22000 gives 21600 and 22000.
        if (window.lastSecondsOfDay != null && times.last() != last) times.add(last)
        return times
    }

    /**
     * The first band with from ≤ time < to wins; times outside every band use 600 s.
     */
    private fun headway(line: MetroLine, time: Int): Int = line.headways
        .firstOrNull { time >= secondsOfDay(it.from) && time < secondsOfDay(it.to) }
        ?.intervalSeconds ?: DEFAULT_HEADWAY_SECONDS

    /**
     * Sums each adjacent pair between the two stations, matching a segment in either orientation;
     * a pair without a segment counts 120 s.
     */
    private fun runSecondsFrom(line: MetroLine, from: String, to: String): Int {
        val names = line.stations.map { it.name }
        val a = names.indexOf(from)
        val b = names.indexOf(to)
        return (minOf(a, b) until maxOf(a, b)).sumOf { i ->
            line.segments.firstOrNull { setOf(it.from, it.to) == setOf(names[i], names[i + 1]) }
                ?.runSeconds ?: DEFAULT_RUN_SECONDS
        }
    }

    // A trip runs up when its earliest stop lies before its latest one in the station list.
    private fun tripDirection(line: MetroLine, trip: ManagedTrip): String? {
        // Stops ordered by time, so the earliest and latest stops decide the direction.
        val stops = trip.stationTimes.entries.sortedBy { secondsOfDay(it.value) }
        // Trips with fewer than two stops get no direction and so match neither list.
        if (stops.size < 2) return null
        val first = line.stations.indexOfFirst { it.name == stops.first().key }
        val last = line.stations.indexOfFirst { it.name == stops.last().key }
        return if (first < last) UP else DOWN
    }
}
