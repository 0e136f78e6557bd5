/*
 * Captures a MinecraftWordleViewModel, the shared detail state and a Context, so
 * openMinecraftWordle can be handed around as a zero-argument callback.
 */
package com.weltevo.app.ui

import android.content.Context

import androidx.compose.runtime.MutableState

internal class OpenMinecraftWordleFunction(
    private val minecraftWordleViewModel: MinecraftWordleViewModel,
    private val detail: MutableState<InAppDetail?>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        openMinecraftWordle(minecraftWordleViewModel, detail, context)
    }
}
