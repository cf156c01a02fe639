/*
 * Maps a list index to the key function's result for that line station.
 */
package com.velsalin.ui

@Suppress("FunctionName")
class StationOverviewKey(
    private val key: (StationOnLine) -> Any,
    private val items: List<StationOnLine>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
