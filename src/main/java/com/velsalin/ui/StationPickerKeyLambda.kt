/*
 * Maps a station picker index to the key of its item.
 */
package com.velsalin.ui

class StationPickerKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
