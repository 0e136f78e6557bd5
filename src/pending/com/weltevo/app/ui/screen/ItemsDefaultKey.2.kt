package com.weltevo.app.ui.screen

import com.weltevo.app.data.AppNotificationItem

// Default content type for items(): no item has one.
private object ItemsDefaultKey : (AppNotificationItem) -> Nothing? {
    /**
     * Returns null for every item, whatever its content.
     */
    override fun invoke(item: AppNotificationItem): Nothing? = null
}
