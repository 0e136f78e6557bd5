/*
 * Fetches one page of servers from the repository with the given page size and optional cache-bust
 * value.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ServerListPayload

private suspend fun MainViewModel.discoverServerDeferred(
    serverPage: Int,
    perPage: Int,
    cacheBust: Long?
): ServerListPayload = repository.fetchServers(
    page = serverPage,
    perPage = perPage,
    cacheBust = cacheBust
)
