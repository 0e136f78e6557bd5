package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.DownloadLink
import com.weltevo.app.data.ResourceItem
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Shows resource [id] (through the one-hour detail cache); another resource's data is cleared first. */
fun MainViewModel.loadResourceDetail(id: Int) {
    val version = detailRequestVersion.incrementAndGet()
    _uiState.update { it.copy(detailLoading = true, detailResource = it.detailResource?.takeIf { shown -> shown.id == id }) }
    viewModelScope.launch {
        runCatching { loadDetailThroughCache("resource", id, ResourceItem.serializer()) { repository.fetchResourceDetail(id) } }
            .onSuccess { item -> _uiState.update { if (detailRequestVersion.get() != version) it else it.copy(detailLoading = false, detailResource = item ?: it.detailResource) } }
            .onFailure { error ->
                if (detailRequestVersion.get() != version) return@onFailure
                _uiState.update { it.copy(detailLoading = false, errorMessage = resolveUiErrorMessage(error, "资源详情加载失败，请稍后重试")) }
            }
    }
}

/**
 * Likes (or, for a logged-in user who liked it, unlikes) the shown resource and shows the server's
 * count; a logged-in user's likes then reload.
 */
fun MainViewModel.likeCurrentResource() {
    val resource = _uiState.value.detailResource ?: return
    viewModelScope.launch {
        runCatching { repository.likeResource(resource.id, _uiState.value.authToken) }
            .onSuccess { result ->
                if (result != null) _uiState.update { it.copy(detailResource = it.detailResource?.withId(resource.id) { r -> r.copy(likesCount = result.newCount) }) }
                loadMySocial()
            }
            .onFailure { error -> _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "点赞失败，请稍后重试")) } }
    }
}

/**
 * Counts a download of [item] through [link] on the server and shows the new count; the managed
 * download, when the link is a file, keeps the local record.
 */
fun MainViewModel.markResourceDownloaded(item: ResourceItem, link: DownloadLink) {
    viewModelScope.launch {
        runCatching { repository.downloadResource(item.id) }
            .onSuccess { payload ->
                if (payload != null) _uiState.update { it.copy(detailResource = it.detailResource?.withId(item.id) { r -> r.copy(downloads = payload.downloads) }) }
            }
            .onFailure { error -> _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "下载记录失败：${link.note.ifBlank { link.url }}")) } }
    }
}

/** Tells a logged-out user that the outside download links need a login. */
fun MainViewModel.promptResourceOtherDownloadLogin() {
    _uiState.update { it.copy(errorMessage = "其他下载方式需要登录，请先登录") }
}

private fun ResourceItem.withId(id: Int, change: (ResourceItem) -> ResourceItem): ResourceItem = if (this.id == id) change(this) else this
