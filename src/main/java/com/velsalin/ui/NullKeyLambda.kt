/*
 * Key function that ignores its item and always returns null.
 */
package com.velsalin.ui

object NullKeyLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
