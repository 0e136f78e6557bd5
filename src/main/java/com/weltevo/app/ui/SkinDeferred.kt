/*
 * Fetches one page of discover skin samples from the repository, forwarding every argument as
 * given.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.SkinPagedResponse

private suspend fun MainViewModel.discoverSkinDeferred(
    skinPage: Int,
    perPage: Int,
    cacheBust: Long?
): SkinPagedResponse = repository.fetchDiscoverSkinSample(
    skinPage,
    perPage,
    cacheBust
)
