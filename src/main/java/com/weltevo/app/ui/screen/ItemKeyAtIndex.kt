/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.weltevo.app.ui.screen

private class ItemKeyAtIndex<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
