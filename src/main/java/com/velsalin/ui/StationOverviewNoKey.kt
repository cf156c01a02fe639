/*
 * Key function that returns null for every item, whatever it is.
 */
package com.velsalin.ui

@Suppress("FunctionName")
object StationOverviewNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
