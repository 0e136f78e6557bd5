/*
 * Maps a lazy-list index to its item's key through the key function.
 */
package com.weltevo.app.ui.screen

private class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
