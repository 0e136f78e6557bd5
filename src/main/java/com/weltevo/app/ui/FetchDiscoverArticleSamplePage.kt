/*
 * Fetches one page of the discover article sample, shifting the page number and the cache-bust
 * value by the same offset.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.PagedResponse

internal suspend fun MainViewModel.fetchDiscoverArticleSamplePage(
    startPage: Int,
    offset: Int,
    perPage: Int,
    cacheBustMillis: Long?,
): PagedResponse<ArticleItem> {
    // With startPage 3, offset 2 and cacheBust 1000, this requests page 5 with cacheBust 1002; a
    // null cacheBust stays null.
    return repository.fetchDiscoverArticleSample(
        page = startPage + offset,
        perPage = perPage,
        cacheBust = cacheBustMillis?.plus(offset),
    )
}
