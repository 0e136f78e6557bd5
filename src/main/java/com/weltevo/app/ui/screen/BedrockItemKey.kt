/*
 * Turns a per-item key function into an index lookup over items.
 */
package com.weltevo.app.ui.screen

internal class BedrockItemKey(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
