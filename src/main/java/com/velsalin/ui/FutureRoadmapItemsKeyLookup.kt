package com.velsalin.ui

// Maps a list index to the key of the item at that index.
internal class FutureRoadmapItemsKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; null entries reach key
     * unchanged.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
