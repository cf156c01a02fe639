/*
 * Key function that ignores its argument and always returns null.
 */
package com.velsalin.ui

object StationPickerNullKeyLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
