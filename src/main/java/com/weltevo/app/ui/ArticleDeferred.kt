/*
 * Fetches a run of article sample pages that starts at the given page, by passing a clamped page
 * count to fetchArticleSamplePages.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.PagedResponse

private suspend fun MainViewModel.discoverArticleDeferred(
    articlePage: Int,
    articleSamplePages: Int,
    perPage: Int,
    cacheBust: Long?
): List<PagedResponse<ArticleItem>> {
    // A zero or negative count becomes one, so at least one page is always requested.
    val sampleSize = articleSamplePages.coerceAtLeast(1)
    return fetchArticleSamplePages(
        pageCount = sampleSize,
        model = this,
        start = articlePage,
        perPage = perPage,
        cacheBust = cacheBust
    )
}
