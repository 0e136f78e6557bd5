/*
 * Adapts a per-item key function into an index lookup over a fixed item list.
 */
package com.weltevo.app.ui.screen

internal class MinecraftWordleHubKeyAtIndex<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
