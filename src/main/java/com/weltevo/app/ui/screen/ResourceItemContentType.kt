/*
 * Maps a lazy-list index to its item's content type through the supplied function.
 */
package com.weltevo.app.ui.screen

private class ResourceItemContentType(private val items: List<Any>, private val contentType: (Any) -> Any?) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
