/*
 * Index-based content-type lookup over a fixed list of line stations; out-of-range indexes throw.
 */
package com.velsalin.ui

@Suppress("FunctionName")
class StationOverviewLineContentType(
    private val contentType: (StationOnLine) -> Any?,
    private val items: List<StationOnLine>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
