package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the Minecraft Dungeons 2 topic page into [MainUiState.minecraftDungeons2Topic], with
 * [MainUiState.minecraftDungeons2Loading] set meanwhile. Without [force] a topic already on screen
 * (it has a hero image) is kept and nothing is fetched; [force] bypasses caches with a `_ts` stamp.
 * A failed load keeps the shown topic and sets [MainUiState.minecraftDungeons2ErrorMessage].
 */
fun MainViewModel.loadMinecraftDungeons2Topic(force: Boolean = false) {
    if (!force && _uiState.value.minecraftDungeons2Topic.topic.heroImage.isNotBlank()) return
    _uiState.update { it.copy(minecraftDungeons2Loading = true, minecraftDungeons2ErrorMessage = null) }
    viewModelScope.launch {
        val result = runCatching {
            repository.fetchMinecraftDungeons2Topic(if (force) System.currentTimeMillis() else null)
        }
        _uiState.update { state ->
            state.copy(
                minecraftDungeons2Loading = false,
                minecraftDungeons2Topic = result.getOrNull() ?: state.minecraftDungeons2Topic,
                minecraftDungeons2ErrorMessage = result.exceptionOrNull()
                    ?.let { resolveUiErrorMessage(it, "专题加载失败，请稍后重试") },
            )
        }
    }
}
