/*
 * Supplies a key function that returns null for every item.
 */
package com.velsalin.ui

object FutureRoadmapItemsNullKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
