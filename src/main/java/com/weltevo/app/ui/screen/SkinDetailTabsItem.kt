/*
 * Renders a padded tab switcher in a lazy list item and keeps the chosen index in caller-owned
 * state. It also fires onRequestComments once, when tab 1 is first chosen.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SkinDetailTabsItem(
    private val hasRequestedComments: MutableState<Boolean>,
    private val onRequestComments: () -> Unit,
    private val selectedTab: MutableState<Int>,
) {
    @Composable
    fun LazyItemScope.Content() {
        DetailTabSwitcher(
            selectedIndex = selectedTab.value,
            onSelected = { index ->
                selectedTab.value = index
                // Comments are requested only the first time tab 1 is opened.
                if (index == 1 && !hasRequestedComments.value) {
                    // The flag is set before the callback runs. Any later selection of tab 1 then
                    // sees true and skips the request, even one made while the callback is still
                    // running.
                    hasRequestedComments.value = true
                    onRequestComments()
                }
            },
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}
