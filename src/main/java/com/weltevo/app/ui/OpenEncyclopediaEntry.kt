package com.weltevo.app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens the encyclopedia entry [entrySlug] of the dataset [entryType]: any in-app detail closes,
 * Home shows its encyclopedia tab with the entry chosen, the pager moves to Home, the detail
 * starts loading, and the page is recorded in the history under [title].
 */
internal fun openEncyclopediaEntry(
    model: MainViewModel,
    pagerTabs: List<BottomTab>,
    pagerState: PagerState,
    scope: CoroutineScope,
    topInlineModeState: MutableState<TopInlineMode>,
    detailState: MutableState<InAppDetail?>,
    currentTabState: MutableState<BottomTab>,
    activeTypeState: MutableState<String?>,
    activeSlugState: MutableState<String?>,
    entryType: String,
    entrySlug: String,
    title: String,
) {
    detailState.value = null
    currentTabState.value = BottomTab.Home
    topInlineModeState.value = TopInlineMode.Encyclopedia
    activeTypeState.value = entryType
    activeSlugState.value = entrySlug
    model.loadEncyclopediaDetail(entryType, entrySlug)
    scope.launch {
        val homePage = pagerTabs.indexOf(BottomTab.Home)
        if (homePage >= 0 && pagerState.currentPage != homePage) pagerState.scrollToPage(homePage)
        withContext(Dispatchers.IO) { PageOpenRecorder(title, "encyclopedia", "$entryType/$entrySlug").record() }
    }
}
