/*
 * Fetches one page of bedrock resources for a search keyword. The platform slug, type slug, sort
 * and page number are read from the view model's UI state when fetch runs, so filter changes made
 * before the call take effect.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.PagedResponse
import com.weltevo.app.data.ResourceItem

/**
 * 资源搜索请求协程：按搜索关键词拉取基岩版资源列表。
 *
 * 资源列表对应 state 字段：
 * - [MainUiState.selectedResourcePlatformSlug] — 平台 slug
 * - [MainUiState.selectedResourceTypeSlug]     — 类型 slug
 * - [MainUiState.selectedResourceSort]         — 排序字段
 * - [MainUiState.resourcePage]                 — 页码
 */
internal class ResourceSearchRequest(
    private val viewModel: MainViewModel,
    private val normalized: String
) {
    suspend fun fetch(): PagedResponse<ResourceItem> {
        // The platform slug is sent as the version argument, and the page size is always 10.
        return viewModel.repository.fetchBedrockResources(
            page = viewModel._uiState.value.resourcePage,
            perPage = 10,
            version = viewModel._uiState.value.selectedResourcePlatformSlug,
            type = viewModel._uiState.value.selectedResourceTypeSlug,
            keyword = normalized,
            sort = viewModel._uiState.value.selectedResourceSort
        )
    }
}
