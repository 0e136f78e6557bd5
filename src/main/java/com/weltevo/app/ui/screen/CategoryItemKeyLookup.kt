/*
 * Turns a per-item key function into one that takes a list index.
 */
package com.weltevo.app.ui.screen

class CategoryItemKeyLookup<T>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
