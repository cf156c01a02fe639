/*
 * Finds rides between stations with Dijkstra's search over (line, station index) nodes. Every
 * station name on every line becomes a node, and nodes sharing a station key are joined by
 * transfer edges. plan resolves both keys, searches with weights chosen by the preference, then
 * route walks the predecessor map back and splits the path into one leg per line. choices merges
 * the same key across lines to build the list a user picks from.
 */
package com.velsalin.domain

import com.velsalin.data.model.MetroLine
import java.util.PriorityQueue

/** Plans rides over the bundled static network: no live closures, no timetables. */
object OfflineRoutePlanner {
    /** One station as a user picks it: merged across every line that serves it. */
    data class StationChoice(
        val key: String,
        val stationName: String,
        val cityName: String,
        val lineNames: List<String>,
        val lineColors: List<String>,
        val aliases: List<String>,
    )

    enum class Preference(val displayName: String) {
        FEWEST_TRANSFERS("少换乘"),
        FEWEST_STOPS("少坐站"),
    }

    /** One ride on one line, [stationNames] from boarding to alighting. */
    data class Leg(
        val lineId: String,
        val lineName: String,
        val lineColor: String,
        val fromStation: String,
        val toStation: String,
        val terminalStation: String,
        val stationNames: List<String>,
    )

    /**
     * For legs of 5 and 3 stations, stopCount is 4 + 2 = 6 and transferCount is 1.
     */
    data class RouteResult(val legs: List<Leg>) {
        val stopCount: Int get() = legs.sumOf { it.stationNames.size - 1 }
        val transferCount: Int get() = legs.size - 1
    }

    sealed interface PlanResult {
        data class Found(val route: RouteResult) : PlanResult
        data object SameStation : PlanResult
        data object UnknownStation : PlanResult
        data object NoRoute : PlanResult
    }

    /** A station's key leaves the line out, so one station on several lines shares it. */
    fun stationKey(cityId: String?, stationName: String): String = "${cityId.orEmpty()}/$stationName"

    fun stationKey(line: MetroLine, stationName: String): String = stationKey(line.cityId, stationName)

    /**
     * Station occurrences are grouped by key, and the name and city come from the first line
     * listing the station. Line names and colours are deduplicated by line id and kept in the
     * order the lines first appear.
     */
    fun choices(lines: List<MetroLine>): List<StationChoice> =
        lines.flatMap { line -> line.stations.map { station -> Triple(stationKey(line, station.name), line, station) } }
            .groupBy({ it.first }) { it.second to it.third }
            .map { (key, occurrences) ->
                val (firstLine, station) = occurrences.first()
                val stationLines = occurrences.map { it.first }.distinctBy { it.lineId }
                StationChoice(
                    key = key,
                    stationName = station.name,
                    cityName = firstLine.cityName ?: firstLine.cityId.orEmpty(),
                    lineNames = stationLines.map { it.lineName },
                    lineColors = stationLines.map { it.color },
                    aliases = occurrences.flatMap { it.second.aliases }.distinct(),
                )
            }

    /**
     * A station served by several lines has one node per line, and a transfer moves between those
     * nodes.
     */
    private data class Node(val line: Int, val station: Int)

    fun plan(
        lines: List<MetroLine>,
        originKey: String,
        destinationKey: String,
        preference: Preference,
    ): PlanResult {
        if (originKey == destinationKey) return PlanResult.SameStation
        /**
         * Maps each station key to every node carrying it; this map is also where transfer edges
         * are read from during the search.
         */
        val byKey = lines.withIndex()
            .flatMap { (l, line) -> line.stations.mapIndexed { s, station -> stationKey(line, station.name) to Node(l, s) } }
            .groupBy({ it.first }) { it.second }
        /**
         * Every node of the origin key starts at cost 0, so the search may begin on any line that
         * serves it.
         */
        val starts = byKey[originKey] ?: return PlanResult.UnknownStation
        if (destinationKey !in byKey) return PlanResult.UnknownStation
        // Fewest transfers makes one transfer outweigh any ride; otherwise a transfer weighs half a stop.
        val (stopCost, transferCost) = when (preference) {
            // With these weights, 30 stops and no transfer cost 30, which beats 2 stops with one
            // transfer at 10002.
            Preference.FEWEST_TRANSFERS -> 1 to 10_000
            // Here 4 stops plus one transfer cost 9, which beats 5 stops with none at 10.
            Preference.FEWEST_STOPS -> 2 to 1
        }
        val cost = HashMap<Node, Int>()
        val previous = HashMap<Node, Node>()
        val queue = PriorityQueue<Pair<Int, Node>>(compareBy { it.first })
        starts.forEach { cost[it] = 0; queue.add(0 to it) }
        while (queue.isNotEmpty()) {
            val (c, node) = queue.poll()
            // A node can be queued more than once; an entry whose cost is above the best recorded
            // for that node is stale and is skipped.
            if (c > cost.getValue(node)) continue
            val line = lines[node.line]
            val key = stationKey(line, line.stations[node.station].name)
            // Weights are positive, so the first destination node taken from the queue has the
            // lowest cost over all of the destination's lines.
            if (key == destinationKey) return PlanResult.Found(route(lines, node, previous))
            // A ride moves one station either way along the line; indices outside the line are
            // dropped.
            val rides = listOf(node.station - 1, node.station + 1)
                .filter { it in line.stations.indices }
                .map { Node(node.line, it) to stopCost }
            val transfers = byKey.getValue(key).filter { it.line != node.line }.map { it to transferCost }
            (rides + transfers).forEach { (next, step) ->
                if (c + step < (cost[next] ?: Int.MAX_VALUE)) {
                    cost[next] = c + step
                    previous[next] = node
                    queue.add(c + step to next)
                }
            }
        }
        /**
         * Reached only when the queue empties without taking a node of the destination key.
         */
        return PlanResult.NoRoute
    }

    private fun route(lines: List<MetroLine>, end: Node, previous: Map<Node, Node>): RouteResult {
        // Start nodes never get a predecessor, so the backward walk stops there; reversing it puts
        // the origin first.
        val path = generateSequence(end) { previous[it] }.toList().asReversed()
        // Consecutive nodes on one line form a leg; a change of line is a transfer.
        val runs = mutableListOf<MutableList<Node>>()
        path.forEach { node ->
            if (runs.lastOrNull()?.last()?.line == node.line) runs.last().add(node) else runs.add(mutableListOf(node))
        }
        return RouteResult(runs.map { run ->
            val line = lines[run.first().line]
            val names = run.map { line.stations[it.station].name }
            // A leg that moves toward higher indices heads to the line's last station, and
            // otherwise to its first. A single-station run counts as heading to the last station.
            val terminal = if (run.last().station >= run.first().station) line.stations.last() else line.stations.first()
            Leg(line.lineId, line.lineName, line.color, names.first(), names.last(), terminal.name, names)
        })
    }
}
