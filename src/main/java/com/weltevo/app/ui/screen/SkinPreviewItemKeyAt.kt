/*
 * Turns a key function over items into a lookup by index into the given list.
 */
package com.weltevo.app.ui.screen

private class SkinPreviewItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
