/*
 * Maps a lazy-list index to its item's key through the supplied function.
 */
package com.weltevo.app.ui.screen

private class ResourceItemKey(private val items: List<Any>, private val key: (Any) -> Any) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
