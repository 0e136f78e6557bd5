/*
 * Maps a list index to the key of the item at that index. The index must be within items.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.MinecraftCommandItem

private class ItemKeyLookup(
    private val key: (MinecraftCommandItem) -> String,
    private val items: List<MinecraftCommandItem>
) : (Int) -> String {
    override fun invoke(index: Int): String = key(items[index])
}
