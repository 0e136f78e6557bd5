/*
 * Draws the notification tabs for a lazy list item, and a selection writes the chosen tab back
 * into the shared state.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TabsItem(
    private val tabs: List<Pair<String, String>>,
    private val unreadByTab: Map<String, Boolean>,
    private val selectedTab: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading selectedTab.value here makes Compose draw this item again when the selection
        // changes.
        NotificationTabs(
                tabs = tabs,
                selected = selectedTab.value,
                unreadByTab = unreadByTab,
                onSelect = { selectedTab.value = it }
        )
    }
}
