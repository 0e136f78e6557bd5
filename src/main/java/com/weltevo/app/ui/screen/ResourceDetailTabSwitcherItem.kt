/*
 * Renders the detail tab switcher as a lazy list item. It writes the chosen index into shared tab
 * state and fires the comments request the first time index 1 is selected.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ResourceDetailTabSwitcherItem(
    private val selectedTab: MutableState<Int>,
    private val hasRequestedComments: MutableState<Boolean>,
    private val onRequestComments: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        DetailTabSwitcher(
            selectedIndex = selectedTab.value,
            onSelected = { index ->
                selectedTab.value = index
                // Comments are loaded only the first time the comments tab is opened
                if (index == 1 && !hasRequestedComments.value) {
                    // The flag is set before the callback runs, so selecting index 1 again later
                    // does not call onRequestComments again.
                    hasRequestedComments.value = true
                    onRequestComments()
                }
            },
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}
