/*
 * Untyped private variant that turns an index into its item's content type through contentType.
 */
package com.weltevo.app.ui.screen

private class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
