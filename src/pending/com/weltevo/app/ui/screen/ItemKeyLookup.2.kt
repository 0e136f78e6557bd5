/*
 * Turns an index into its item's key by applying key to items[index].
 */
package com.weltevo.app.ui.screen

private class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
