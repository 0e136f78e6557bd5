/*
 * Feeds the Minecraft Dungeons 2 topic, its loading flag and its error message from MainUiState
 * into MinecraftDungeons2TopicScreen, and routes reload requests and article taps back through the
 * view model.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.weltevo.app.ui.screen.MinecraftDungeons2TopicScreen

@Composable
internal fun MinecraftDungeons2TopicContent(
    state: MainUiState,
    viewModel: MainViewModel,
    detail: MutableState<InAppDetail?>
) {
    MinecraftDungeons2TopicScreen(
        topic = state.minecraftDungeons2Topic,
        loading = state.minecraftDungeons2Loading,
        error = state.minecraftDungeons2ErrorMessage,
        onLoad = { viewModel.loadMinecraftDungeons2Topic(force = true) },
        onOpenArticle = { article -> openArticle(viewModel, detail, article) }
    )
}
