package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Renders [identifier]'s skin (a Java player name or UUID) as [renderType] ("avatar", "head",
 * "body", "full") at [size] pixels, without the helm layer when [noHelm], facing [direction] (blank
 * or null: the default). The result replaces the preview; a failure shows the server's reason.
 */
fun MainViewModel.generatePlayerSkin(identifier: String, renderType: String, size: Int, noHelm: Boolean, direction: String?) {
    val name = identifier.trim()
    if (name.isEmpty()) {
        _uiState.update { it.copy(playerSkinErrorMessage = "请输入玩家名或 UUID") }
        return
    }
    _uiState.update { it.copy(playerSkinLoading = true, playerSkinErrorMessage = null) }
    viewModelScope.launch {
        runCatching { repository.generatePlayerSkin(name, renderType, size, noHelm, direction?.takeIf { it.isNotBlank() }) }
            .onSuccess { preview ->
                _uiState.update {
                    it.copy(playerSkinLoading = false, playerSkinPreview = preview, playerSkinErrorMessage = if (preview == null) "皮肤渲染失败，请稍后重试" else null)
                }
            }
            .onFailure { error ->
                val message = parseApiErrorMessage(error, "皮肤渲染失败，请稍后重试")
                _uiState.update { it.copy(playerSkinLoading = false, playerSkinPreview = null, playerSkinErrorMessage = message) }
            }
    }
}

/** Drops the rendered preview and its error. */
fun MainViewModel.clearPlayerSkinResult() {
    _uiState.update { it.copy(playerSkinPreview = null, playerSkinErrorMessage = null) }
}
