/*
 * Maps a list index to the key function's result for that search hit; out-of-range indexes throw.
 */
package com.velsalin.ui

import com.velsalin.domain.StationLookup

@Suppress("FunctionName")
internal class StationSearchKey(
    private val key: (StationLookup.Hit) -> Any,
    private val items: List<StationLookup.Hit>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
