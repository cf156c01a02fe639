/*
 * Tests the offline route planner on a small synthetic network where line A runs five stops from O
 * to D and lines B and C offer a two-stop path with a transfer at T. The preference decides which
 * of these wins. Route steps are rendered as one string each, so the line, ends, stop count,
 * terminal direction and transfer target can be checked together. Further cases cover the
 * planner's miss results, journey reversal and commute-first sorting.
 */
package com.velsalin.domain

import com.velsalin.data.model.MetroLine
import com.velsalin.data.model.MetroStation
import com.velsalin.domain.OfflineRoutePlanner.PlanResult
import com.velsalin.domain.OfflineRoutePlanner.Preference
import com.velsalin.ui.JourneyCommuteComparator
import org.junit.Assert.assertEquals
import org.junit.Test

class OfflineRoutePlannerTest {
    // A rides 5 stops from O to D; B then C ride 2 with a transfer at T; F stands alone.
    private val lines = listOf("A" to "ZOPQRSDE", "B" to "OT", "C" to "TD", "F" to "XY").map { (id, names) ->
        MetroLine(id, id, "#000", "c", stations = names.map { MetroStation("$it", 0.0, 0.0) })
    }

    /**
     * ends holds two characters: the first is the origin station and the second the destination,
     * each prefixed with "c/".
     */
    private fun plan(ends: String, preference: Preference = Preference.FEWEST_TRANSFERS) =
        OfflineRoutePlanner.plan(lines, "c/${ends[0]}", "c/${ends[1]}", preference)

    private fun steps(ends: String, preference: Preference = Preference.FEWEST_TRANSFERS) =
        TravelStep.from((plan(ends, preference) as PlanResult.Found).route)
            .map { "${it.lineName} ${it.board}-${it.alight} ${it.stopCount} ${it.directionText} ${it.transferTo} ${it.transferToDirection}" }

    @Test
    fun plansByPreferenceTowardTheTerminalAndReportsMisses() {
        // FEWEST_STOPS takes B then C, one stop each; the first step names the transfer to C
        // toward D, and the last step has a null transfer and an empty direction.
        assertEquals(listOf("B O-T 1 往 T 方向 C 往 D 方向", "C T-D 1 往 D 方向 null "), steps("OD", Preference.FEWEST_STOPS))
        // The default FEWEST_TRANSFERS rides A the five stops, and the direction is named after
        // the terminal E.
        assertEquals(listOf("A O-D 5 往 E 方向 null "), steps("OD"))
        assertEquals(listOf("A D-O 5 往 Z 方向 null "), steps("DO"))
        // OO is the same station, W appears on no line, and X sits on the isolated line F, so no
        // route exists.
        assertEquals(listOf(PlanResult.SameStation, PlanResult.UnknownStation, PlanResult.NoRoute), listOf("OO", "OW", "OX").map(::plan))
    }

    @Test
    fun reversedJourneySwapsEndsAndCommuteSortsFirst() {
        val a = SavedJourney("a", "逛街", "c/O", "c/D", Preference.FEWEST_STOPS.name)
        val b = a.copy(id = "b", commute = true)
        // Reversal swaps only the origin and destination keys.
        assertEquals(a.copy(originKey = "c/D", destinationKey = "c/O"), JourneyPolicy.reversed(a))
        // The commute journey sorts first even when it comes second in the input.
        assertEquals(listOf(b, a), listOf(a, b).sortedWith(JourneyCommuteComparator()))
    }
}
