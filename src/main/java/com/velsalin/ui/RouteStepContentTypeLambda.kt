/*
 * Maps an index to the content type of the route step there.
 */
package com.velsalin.ui

class RouteStepContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
