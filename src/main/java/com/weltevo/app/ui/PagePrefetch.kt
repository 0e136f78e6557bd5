package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.PagedResponse
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ServerListPayload
import com.weltevo.app.data.SkinPagedResponse
import kotlinx.coroutines.launch

/** Keeps [payload] as page [payloadPage] of the resource list under [state]'s filters and [payloadKeyword]. */
internal fun MainViewModel.cacheResourcePage(
    state: MainUiState,
    payload: PagedResponse<ResourceItem>,
    payloadKeyword: String?,
    payloadPage: Int
) {
    val key = ResourcePrefetchKey(
        payloadPage,
        state.selectedResourceTypeSlug,
        state.selectedResourcePlatformSlug,
        payloadKeyword,
        state.selectedResourceSort
    )
    resourcePageCache.putLimited(key, payload)
}

/** Keeps [payload] as page [payloadPage] of the skin list under [state]'s sort and [payloadKeyword]. */
internal fun MainViewModel.cacheSkinPage(state: MainUiState, payload: SkinPagedResponse, payloadKeyword: String?, payloadPage: Int) {
    skinPageCache.putLimited(SkinPrefetchKey(payloadPage, payloadKeyword, state.selectedSkinSort), payload)
}

/**
 * Keeps [payload] as page [payloadPage] of the server list under [state]'s filters and [keyword]
 * (by default the search keyword of state).
 */
internal fun MainViewModel.cacheServerPage(
    state: MainUiState,
    payload: ServerListPayload,
    payloadPage: Int,
    keyword: String? = normalizedKeyword(state.keyword),
) {
    val key = ServerPrefetchKey(
        payloadPage,
        keyword,
        state.selectedServerCategory,
        state.selectedServerVersion,
        state.selectedServerSort
    )
    serverPageCache.putLimited(key, payload)
}

/**
 * Fetches the page after [state]'s current one of the resource, skin and server lists in the
 * background and keeps each in its page cache, so the next page opens at once. Failures are skipped.
 */
internal fun MainViewModel.scheduleNextPagePrefetch(state: MainUiState, keyword: String?) {
    viewModelScope.launch {
        if (state.resourcePage < state.resourceTotalPages) runCatching {
            val page = state.resourcePage + 1
            val payload = repository.fetchBedrockResources(
                page = page,
                platformSlug = state.selectedResourcePlatformSlug,
                type = state.selectedResourceTypeSlug,
                keyword = keyword,
                sort = state.selectedResourceSort
            )
            cacheResourcePage(state, payload, keyword, page)
        }
        if (state.skinPage < state.skinTotalPages) runCatching {
            val page = state.skinPage + 1
            cacheSkinPage(state, repository.fetchSkins(page = page, keyword = keyword, sort = state.selectedSkinSort), keyword, page)
        }
        if (state.serverPage < state.serverTotalPages) runCatching {
            val page = state.serverPage + 1
            val payload = repository.fetchServers(
                page = page,
                keyword = keyword,
                type = state.selectedServerCategory,
                version = state.selectedServerVersion,
                sort = state.selectedServerSort
            )
            cacheServerPage(state, payload, page, keyword)
        }
    }
}

/** Puts [value] last and drops the oldest entries beyond [PREFETCH_CACHE_LIMIT]. */
private fun <K, V> LinkedHashMap<K, V>.putLimited(key: K, value: V) {
    remove(key)
    put(key, value)
    while (size > PREFETCH_CACHE_LIMIT) remove(keys.first())
}
