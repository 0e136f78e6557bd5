package com.weltevo.app.ui

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.weltevo.app.ads.PangleInterstitialFullAdManager

/**
 * Opens the Minecraft Wordle hub (after the interstitial shown before a tool, when [context] is an
 * activity) and loads its modes.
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
    (context as? Activity)?.let { PangleInterstitialFullAdManager.showBeforeTool(it, open) } ?: open()
}

/** The tools hub's Wordle entry: opens the hub as [openMinecraftWordle] does. */
internal fun wordleToolOpener(
    viewModel: MinecraftWordleViewModel,
    detailState: MutableState<InAppDetail?>,
    context: Context,
): () -> Unit = OpenMinecraftWordleFunction(viewModel, detailState, context)
