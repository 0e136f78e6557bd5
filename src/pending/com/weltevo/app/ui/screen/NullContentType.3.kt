/*
 * A content-type function that returns null for every item it is given.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.MinecraftCommandItem

internal object NullContentType : (MinecraftCommandItem) -> Nothing? {
    override fun invoke(item: MinecraftCommandItem): Nothing? = null
}
