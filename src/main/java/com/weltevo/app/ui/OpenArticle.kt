package com.weltevo.app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.ArticleItem
import kotlinx.coroutines.CoroutineScope

/**
 * Opens [article]'s detail page by its slug (its id as text when it has none) and loads it with
 * its first comment page; an article known only by slug gets its comments when the detail's
 * comment tab opens.
 */
internal fun openArticle(viewModel: MainViewModel, detail: MutableState<InAppDetail?>, article: ArticleItem) {
    val key = article.slug.takeIf { it.isNotBlank() } ?: article.id.toString()
    detail.value = InAppDetail.Article(key)
    viewModel.loadArticleDetail(key)
    viewModel.recordPageOpen(article.title, "article", key)
    if (article.id > 0) viewModel.loadArticleComments(article.id, 1)
}

/** Closes any detail page and shows the Mine tab, where the user logs in. */
internal fun jumpToMineForLogin(
    tabs: List<BottomTab>,
    scope: CoroutineScope,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
    pagerState: PagerState,
) = switchToTab(tabs, pagerState, scope, detail, currentTab, BottomTab.Mine)
