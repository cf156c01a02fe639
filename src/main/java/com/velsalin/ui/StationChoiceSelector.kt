/*
 * Binds one station choice to a selection callback, so calling it passes that choice on.
 */
package com.velsalin.ui

import com.velsalin.domain.OfflineRoutePlanner

internal class StationChoiceSelector(
    private val onSelect: (OfflineRoutePlanner.StationChoice) -> Unit,
    private val choice: OfflineRoutePlanner.StationChoice
) : () -> Unit {
    override fun invoke() {
        onSelect(choice)
    }
}
