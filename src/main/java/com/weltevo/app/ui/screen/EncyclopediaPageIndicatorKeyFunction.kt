/*
 * Maps a list index to a key by applying the key lambda to that item.
 */
package com.weltevo.app.ui.screen

private class EncyclopediaPageIndicatorKeyFunction(
    private val key: (EncyclopediaPageIndicator) -> Any,
    private val items: List<EncyclopediaPageIndicator>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
