/*
 * Turns a per-item key function into a lookup by index over one list.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.AppNotificationItem

internal class ItemsKeyAt(
    private val key: (AppNotificationItem) -> Any,
    private val items: List<AppNotificationItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
