/*
 * Maps a list index to that item's content type, which may be null.
 */
package com.weltevo.app.ui.screen

private class ItemTypeLookup<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
