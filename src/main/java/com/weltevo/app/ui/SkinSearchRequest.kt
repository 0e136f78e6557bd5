/*
 * Fetches one page of skins for a keyword, using the page and sort selected in the view model's UI
 * state when fetch runs.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.SkinPagedResponse

/**
 * 皮肤搜索请求协程：按搜索关键词拉取皮肤列表。
 *
 * 皮肤列表对应 state 字段：
 * - [MainUiState.selectedSkinSort] — 排序字段
 * - [MainUiState.skinPage]         — 页码（每页 10 条）
 */
internal class SkinSearchRequest(
    private val viewModel: MainViewModel,
    private val normalized: String
) {
    suspend fun fetch(): SkinPagedResponse {
        // No category or type filter is sent here, only the page, size, keyword and sort.
        return viewModel.repository.fetchSkins(
            page = viewModel._uiState.value.skinPage,
            perPage = 10,
            keyword = normalized,
            sort = viewModel._uiState.value.selectedSkinSort
        )
    }
}
