/*
 * Recommends a random unvisited station reachable from a given one. It collects station
 * coordinates, drops the origin, visited stations and stations off the chosen line, then keeps
 * those within the straight-line distance limit. It plans a fewest-transfers route to each
 * remaining station and keeps the ones within the transfer limit. Each candidate costs a full plan
 * run, and a fixed seed makes the pick repeatable for the same inputs.
 */
package com.velsalin.domain

import com.velsalin.data.model.MetroLine
import com.velsalin.geo.GeoUtils
import kotlin.random.Random

/** Picks an unvisited station that meets the filters, at random. */
object RandomExplorer {
    /** An empty [lineId] allows any line. */
    data class Filters(val lineId: String, val maxDistanceKm: Double, val maxTransfers: Int)

    sealed interface Result {
        data class Found(val station: OfflineRoutePlanner.StationChoice, val distanceKm: Double, val transfers: Int) : Result
        data object NoneLeft : Result
    }

    fun recommend(
        lines: List<MetroLine>,
        footprints: List<StationFootprint>,
        fromKey: String,
        filters: Filters,
        seed: Int,
    ): Result {
        // toMap keeps the last entry for a duplicate key, so a shared station's coordinates come
        // from the last line that lists it.
        val positions = lines.flatMap { line -> line.stations.map { OfflineRoutePlanner.stationKey(line, it.name) to it } }.toMap()
        val from = positions[fromKey] ?: return Result.NoneLeft
        val visited = footprints.map { it.stationKey }.toSet()
        val onLine = lines.filter { it.lineId == filters.lineId }
            .flatMap { line -> line.stations.map { OfflineRoutePlanner.stationKey(line, it.name) } }
            .toSet()
        val candidates = OfflineRoutePlanner.choices(lines)
            .filter { it.key != fromKey && it.key !in visited && (filters.lineId.isEmpty() || it.key in onLine) }
            .mapNotNull { choice ->
                val to = positions.getValue(choice.key)
                // Distance is measured centre to centre in kilometres, and not along the track.
                val km = GeoUtils.haversineMeters(from.lat, from.lng, to.lat, to.lng) / 1000.0
                if (km > filters.maxDistanceKm) return@mapNotNull null
                val plan = OfflineRoutePlanner.plan(lines, fromKey, choice.key, OfflineRoutePlanner.Preference.FEWEST_TRANSFERS)
                // A station with no route from the origin is dropped, not counted as zero
                // transfers.
                val transfers = (plan as? OfflineRoutePlanner.PlanResult.Found)?.route?.transferCount ?: return@mapNotNull null
                Result.Found(choice, km, transfers).takeIf { transfers <= filters.maxTransfers }
            }
        // The same seed over the same lines and footprints always picks the same candidate.
        return if (candidates.isEmpty()) Result.NoneLeft else candidates[Random(seed).nextInt(candidates.size)]
    }
}
