/*
 * Fetches several article pages concurrently inside a child coroutine scope and returns all of
 * them, in offset order, once every request has finished.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.PagedResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun fetchArticleSamplePages(
    pageCount: Int,
    model: MainViewModel,
    start: Int,
    perPage: Int,
    cacheBust: Long?
): List<PagedResponse<ArticleItem>> = coroutineScope {
    // One concurrent request per sampled page, offset from the start page.
    (0 until pageCount).map { offset ->
        async {
            // awaitAll keeps results in offset order, so a pageCount of 3 yields pages for offsets
            // 0, 1 and 2. If any request fails, coroutineScope cancels the others and rethrows.
            model.fetchDiscoverArticleSamplePage(
                startPage = start,
                offset = offset,
                perPage = perPage,
                cacheBustMillis = cacheBust
            )
        }
    }.awaitAll()
}
