/*
 * A function object that ignores its argument and always returns null.
 */
package com.velsalin.ui

private object NullItemKey : (Any) -> Any? {
    override fun invoke(p1: Any): Any? {
        return null
    }
}
