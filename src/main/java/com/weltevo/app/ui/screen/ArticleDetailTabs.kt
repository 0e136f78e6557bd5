/*
 * Drives the detail tab switcher from selectedTab and updates it on each selection. It calls
 * onRequestComments the first time tab 1 is chosen, using the caller's hasRequestedComments as the
 * once-only guard.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.ArticleDetailTabs(
    selectedTab: MutableState<Int>,
    hasRequestedComments: MutableState<Boolean>,
    onRequestComments: () -> Unit
) {
    DetailTabSwitcher(
        selectedIndex = selectedTab.value,
        onSelected = remember(selectedTab, hasRequestedComments, onRequestComments) {
            { tab: Int ->
                selectedTab.value = tab
                // Comments are requested only once, the first time their tab is opened.
                if (tab == 1 && !hasRequestedComments.value) {
                    // Set before the callback, so a selection triggered during onRequestComments
                    // cannot request comments a second time.
                    hasRequestedComments.value = true
                    onRequestComments()
                }
            }
        }
    )
}
