/*
 * Index-based content-type lookup over search hits; the index must lie inside items or it throws.
 */
package com.velsalin.ui

import com.velsalin.domain.StationLookup

@Suppress("FunctionName")
internal class StationSearchContentType(
    private val contentType: (StationLookup.Hit) -> Any?,
    private val items: List<StationLookup.Hit>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
