/*
 * Maps an index to the key of the route step there.
 */
package com.velsalin.ui

class RouteStepKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
