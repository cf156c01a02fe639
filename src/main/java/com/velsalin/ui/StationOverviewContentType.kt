/*
 * Turns a per-station content-type function into an index lookup over items; an out-of-range index
 * throws.
 */
package com.velsalin.ui

import com.velsalin.location.NearbyStationSummary

@Suppress("FunctionName")
class StationOverviewContentType(
    private val contentType: (NearbyStationSummary) -> Any?,
    private val items: List<NearbyStationSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
