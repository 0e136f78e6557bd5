package com.weltevo.app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows bottom tab [tab]: closes any open detail page, selects the tab and moves the pager to it
 * on [scope], scrolling there when [animate] is set and jumping otherwise.
 */
internal fun switchToTab(
    pagerTabs: List<BottomTab>,
    pagerState: PagerState,
    scope: CoroutineScope,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
    tab: BottomTab,
    animate: Boolean = true,
) {
    detail.value = null
    currentTab.value = tab
    val page = pagerTabs.indexOf(tab).takeIf { it >= 0 } ?: return
    scope.launch { if (animate) pagerState.animateScrollToPage(page) else pagerState.scrollToPage(page) }
}
