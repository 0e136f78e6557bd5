package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** Home in the Minecraft Dungeons 2 world: the topic page, whose articles open as in-app details. */
@Composable
internal fun DungeonsTopicContent(model: MainViewModel, uiState: State<MainUiState>, detailState: MutableState<InAppDetail?>) {
    MinecraftDungeons2TopicContent(uiState.value, model, detailState)
}
