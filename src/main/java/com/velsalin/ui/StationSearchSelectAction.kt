/*
 * Binds one station choice to onSelect as a no-argument action that hands that station over when
 * invoked.
 */
package com.velsalin.ui

import com.velsalin.domain.OfflineRoutePlanner

@Suppress("FunctionName")
internal class StationSearchSelectAction(
    private val onSelect: (OfflineRoutePlanner.StationChoice) -> Unit,
    private val station: OfflineRoutePlanner.StationChoice,
) : () -> Unit {
    override fun invoke() {
        onSelect(station)
    }
}
