/*
 * Turns a per-item key function into a lookup by position in a fixed item list.
 */
package com.weltevo.app.ui.screen

internal class KeyLambda<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(idx: Int): Any {
        return key(items[idx])
    }
}
