package com.weltevo.app.ui.screen

import androidx.compose.runtime.DisposableEffectResult

/**
 * Returned where an effect needs no cleanup; dispose does nothing.
 */
private class WallpaperDisposeResult : DisposableEffectResult {
    override fun dispose() = Unit
}
