/*
 * Turns a per-indicator content-type lambda into an index lookup over the held items list.
 */
package com.weltevo.app.ui.screen

private class EncyclopediaPageIndicatorContentTypeFunction(
    private val contentType: (EncyclopediaPageIndicator) -> Any?,
    private val items: List<EncyclopediaPageIndicator>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
