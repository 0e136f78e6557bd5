package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.SkinItem
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Shows skin [id] (through the one-hour detail cache); another skin's data is cleared first. */
fun MainViewModel.loadSkinDetail(id: Int) {
    val version = detailRequestVersion.incrementAndGet()
    _uiState.update { it.copy(detailLoading = true, detailSkin = it.detailSkin?.takeIf { shown -> shown.id == id }) }
    viewModelScope.launch {
        runCatching { loadDetailThroughCache("skin", id, SkinItem.serializer()) { repository.fetchSkinDetail(id, _uiState.value.authToken) } }
            .onSuccess { item -> _uiState.update { if (detailRequestVersion.get() != version) it else it.copy(detailLoading = false, detailSkin = item ?: it.detailSkin) } }
            .onFailure { error ->
                if (detailRequestVersion.get() != version) return@onFailure
                _uiState.update { it.copy(detailLoading = false, errorMessage = resolveUiErrorMessage(error, "皮肤详情加载失败，请稍后重试")) }
            }
    }
}

/** Likes (or, for a logged-in user who liked it, unlikes) the shown skin and shows the server's count. */
fun MainViewModel.likeCurrentSkin() {
    val skin = _uiState.value.detailSkin ?: return
    viewModelScope.launch {
        runCatching { repository.likeSkin(skin.id, _uiState.value.authToken) }
            .onSuccess { result ->
                if (result != null) _uiState.update { it.copy(detailSkin = it.detailSkin?.takeIf { s -> s.id == skin.id }?.copy(likes = result.newCount) ?: it.detailSkin) }
                loadMySocial()
            }
            .onFailure { error -> _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "点赞失败，请稍后重试")) } }
    }
}

/**
 * Asks the server for [skin]'s download (which counts it) and gives the file address it names, or
 * the skin's own file path; null, with the error shown, when the request fails.
 */
suspend fun MainViewModel.prepareSkinDownload(skin: SkinItem): String? =
    runCatching { repository.downloadSkin(skin.id, _uiState.value.authToken) }
        .onSuccess { payload ->
            if (payload != null) _uiState.update { it.copy(detailSkin = it.detailSkin?.takeIf { s -> s.id == skin.id }?.copy(downloads = payload.downloads) ?: it.detailSkin) }
        }
        .onFailure { error -> _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "下载准备失败，请稍后重试")) } }
        .map { payload -> payload?.fileUrl?.takeIf { it.isNotBlank() } ?: skin.filePath }
        .getOrNull()
