/*
 * Requests one page of discover resource samples from the repository, passing the page, page size
 * and cache-bust value through unchanged.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.PagedResponse
import com.weltevo.app.data.ResourceItem

private suspend fun MainViewModel.discoverResourceDeferred(
    resourcePage: Int,
    perPage: Int,
    cacheBust: Long?
): PagedResponse<ResourceItem> = repository.fetchDiscoverResourceSample(
    resourcePage,
    perPage,
    cacheBust
)
