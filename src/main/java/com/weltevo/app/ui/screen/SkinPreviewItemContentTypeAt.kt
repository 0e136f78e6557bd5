/*
 * Turns a content-type function over items into a lookup by index into the given list.
 */
package com.weltevo.app.ui.screen

private class SkinPreviewItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
