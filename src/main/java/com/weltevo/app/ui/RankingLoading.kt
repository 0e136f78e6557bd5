/*
 * Fills the per-category ranking lists in two steps. `ensureRankingCategoryLoaded` loads a
 * category's first page into `rankingData`, and `loadMoreRankings` appends the pages after it.
 * Both keep per-category entries in `_uiState`: `rankingLoading` guards the first load,
 * `rankingLoadingMore` guards appends, `rankingPages` holds the last page loaded and
 * `rankingHasMore` says whether another page exists. `loadMoreRankings` does nothing until a load
 * has set `rankingHasMore` true for that category. An unknown category counts as empty, and
 * appending to it leaves the data unchanged.
 */
package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.MobileRankingPayload
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the first page of ranking [category] (an API slug such as "map") unless its list already
 * has items. A load already under way, such as a refresh, is waited for first.
 */
fun MainViewModel.ensureRankingCategoryLoaded(category: String) {
    viewModelScope.launch {
        // Suspends until no load of this category is under way, so the count check below sees what
        // that load brought and no second request is sent.
        _uiState.first { it.rankingLoading[category] != true }
        // The list is already filled, for instance by the load just waited for, so nothing is
        // fetched.
        if (_uiState.value.rankingData.itemCount(category) > 0) return@launch
        // Marks the category loading before the request, so later callers wait at the check above.
        _uiState.update { it.copy(rankingLoading = it.rankingLoading + (category to true)) }
        runCatching { loadMobileRankings(repository, category) }
            .onSuccess { payload ->
                _uiState.update {
                    // The fetched section replaces the category's section whole. The page is
                    // clamped so that a reported page 0 is stored as 1, and the next
                    // `loadMoreRankings` then asks for page 2.
                    it.copy(
                        rankingData = mergeRankingPayload(it.rankingData, payload, category),
                        rankingPages = it.rankingPages + (category to payload.page.coerceAtLeast(1)),
                        rankingHasMore = it.rankingHasMore + (category to payload.hasMore),
                        rankingLoading = it.rankingLoading + (category to false)
                    )
                }
            }
            .onFailure { throwable ->
                _uiState.update {
                    // The loading flag is cleared on failure too; otherwise callers suspended in
                    // `first` would wait forever.
                    it.copy(
                        rankingLoading = it.rankingLoading + (category to false),
                        errorMessage = resolveUiErrorMessage(throwable, "加载失败，请稍后重试")
                    )
                }
            }
    }
}

/** Appends the next page of ranking [category] when it has more and none is loading. */
fun MainViewModel.loadMoreRankings(category: String) {
    val state = _uiState.value
    // A category with no `rankingHasMore` entry counts as having no more pages.
    if (state.rankingHasMore[category] != true || state.rankingLoadingMore[category] == true) return
    // With `rankingPages["map"]` = 3 this asks for page 4. A missing entry counts as page 1, so it
    // asks for page 2.
    val page = (state.rankingPages[category] ?: 1) + 1
    // The flag is set before the coroutine starts, so a second call made right after returns at
    // the guard above.
    _uiState.update { it.copy(rankingLoadingMore = it.rankingLoadingMore + (category to true)) }
    viewModelScope.launch {
        runCatching { repository.fetchMobileRankings(page = page, perPage = 10, category = category) }
            .onSuccess { next ->
                _uiState.update {
                    // `appendPage` keeps the first item of each id and takes the section's other
                    // fields from the new page. For example, ids [1,2,3] plus [3,4] give
                    // [1,2,3,4].
                    it.copy(
                        rankingData = it.rankingData.appendPage(next, category),
                        rankingPages = it.rankingPages + (category to page),
                        rankingHasMore = it.rankingHasMore + (category to next.hasMore),
                        rankingLoadingMore = it.rankingLoadingMore + (category to false)
                    )
                }
            }
            .onFailure { throwable ->
                _uiState.update {
                    // The stored page is not advanced on failure, so the next call asks for the
                    // same page again.
                    it.copy(
                        rankingLoadingMore = it.rankingLoadingMore + (category to false),
                        errorMessage = resolveUiErrorMessage(throwable, "加载失败，请稍后重试")
                    )
                }
            }
    }
}

/** How many items the section of category [key] holds. */
private fun MobileRankingPayload.itemCount(key: String): Int = when (key) {
    "mod" -> mods.items.size
    "resource_pack" -> resourcePacks.items.size
    "shader" -> shaders.items.size
    "map" -> maps.items.size
    "skin" -> skins.items.size
    else -> 0
}

/** This payload with [next]'s items of category [key] added after its own, each id once. */
private fun MobileRankingPayload.appendPage(next: MobileRankingPayload, key: String): MobileRankingPayload = when (key) {
    "mod" -> copy(mods = next.mods.copy(items = (mods.items + next.mods.items).distinctBy { it.id }))
    "resource_pack" -> copy(resourcePacks = next.resourcePacks.copy(items = (resourcePacks.items + next.resourcePacks.items).distinctBy { it.id }))
    "shader" -> copy(shaders = next.shaders.copy(items = (shaders.items + next.shaders.items).distinctBy { it.id }))
    "map" -> copy(maps = next.maps.copy(items = (maps.items + next.maps.items).distinctBy { it.id }))
    "skin" -> copy(skins = next.skins.copy(items = (skins.items + next.skins.items).distinctBy { it.id }))
    else -> this
}
