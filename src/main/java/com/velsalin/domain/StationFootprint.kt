/*
 * Models the stations the user has lit and derives badges and per-line progress from that list.
 * The helpers take a list and return a new one; saving is left to the caller.
 */
package com.velsalin.domain

import com.velsalin.data.model.MetroLine
import kotlinx.serialization.Serializable

/** A station the user has lit, with the time of the first visit. */
@Serializable
data class StationFootprint(
    val stationKey: String,
    val stationName: String,
    val cityName: String,
    val firstVisitMillis: Long,
)

object StationFootprints {
    const val FIRST_STATION_BADGE = "第一站"

    data class LineProgress(val line: MetroLine, val visited: Int, val total: Int)

    // A station lit again keeps its first visit.
    fun upsert(list: List<StationFootprint>, footprint: StationFootprint): List<StationFootprint> =
        if (list.any { it.stationKey == footprint.stationKey }) list else list + footprint

    /**
     * Removing a key that is not in the list returns an equal list.
     */
    fun remove(list: List<StationFootprint>, stationKey: String): List<StationFootprint> =
        list.filterNot { it.stationKey == stationKey }

    /**
     * Only one badge exists, and it is earned by the first lit station.
     */
    fun badges(list: List<StationFootprint>): List<String> =
        if (list.isNotEmpty()) listOf(FIRST_STATION_BADGE) else emptyList()

    fun lineProgress(lines: List<MetroLine>, list: List<StationFootprint>): List<LineProgress> {
        val visited = list.map { it.stationKey }.toSet()
        return lines.map { line ->
            val keys = line.stations.map { OfflineRoutePlanner.stationKey(line, it.name) }.distinct()
            LineProgress(line, keys.count { it in visited }, keys.size)
        }
    }
}
