/*
 * Maps a list index to a content type by running the given function on the item at that index.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.MinecraftCommandItem

private class ContentTypeLookup(
    private val contentType: (MinecraftCommandItem) -> String?,
    private val items: List<MinecraftCommandItem>
) : (Int) -> String? {
    override fun invoke(index: Int): String? = contentType(items[index])
}
