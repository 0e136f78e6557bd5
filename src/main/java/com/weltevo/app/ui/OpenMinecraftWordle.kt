package com.weltevo.app.ui

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Opens the Minecraft Wordle hub (through [openTool], after the interstitial shown before a tool) and loads its modes.
 */
internal fun openMinecraftWordle(
    viewModel: MinecraftWordleViewModel,
    detail: MutableState<InAppDetail?>,
    context: Context,
) {
    val open = {
        detail.value = InAppDetail.MinecraftWordleHub
        viewModel.loadModes()
    }
    openTool(context, open)
}

/** The tools hub's Wordle entry: opens the hub as [openMinecraftWordle] does. */
internal fun wordleToolOpener(
    viewModel: MinecraftWordleViewModel,
    detailState: MutableState<InAppDetail?>,
    context: Context,
): () -> Unit = OpenMinecraftWordleFunction(viewModel, detailState, context)
