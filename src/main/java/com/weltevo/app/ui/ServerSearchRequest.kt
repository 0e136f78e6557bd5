/*
 * Fetches one page of servers matching a keyword. The page, category, version and sort are taken
 * from the view model's UI state when fetch runs.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ServerListPayload

/**
 * 服务器搜索请求协程：按搜索关键词拉取服务器列表。
 *
 * 服务器列表对应 state 字段：
 * - [MainUiState.serverPage]             — 页码
 * - [MainUiState.selectedServerCategory] — 标签/分类
 * - [MainUiState.selectedServerVersion]  — 版本号
 * - [MainUiState.selectedServerSort]     — 排序字段
 */
internal class ServerSearchRequest(
    private val viewModel: MainViewModel,
    private val normalized: String
) {
    suspend fun fetch(): ServerListPayload {
        // The selected category is sent as the type argument, the keyword goes through unchanged,
        // and the page size is always 10.
        return viewModel.repository.fetchServers(
            page = viewModel._uiState.value.serverPage,
            perPage = 10,
            keyword = normalized,
            type = viewModel._uiState.value.selectedServerCategory,
            version = viewModel._uiState.value.selectedServerVersion,
            sort = viewModel._uiState.value.selectedServerSort
        )
    }
}
