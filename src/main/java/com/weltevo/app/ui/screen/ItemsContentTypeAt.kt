/*
 * Turns a per-item content type function into a lookup by index over one list.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.AppNotificationItem

internal class ItemsContentTypeAt(
    private val contentType: (AppNotificationItem) -> Any?,
    private val items: List<AppNotificationItem>
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list access throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
