/*
 * Maps a lazy-list index to a content type by looking up that item.
 */
package com.weltevo.app.ui.screen

private class ItemContentTypeAtIndex(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
