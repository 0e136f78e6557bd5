/*
 * Builds a no-argument click handler that passes the given skin to onOpenSkin.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.SkinItem

internal fun SkinOpenAction(item: SkinItem, onOpenSkin: (SkinItem) -> Unit): () -> Unit = {
    onOpenSkin(item)
}
