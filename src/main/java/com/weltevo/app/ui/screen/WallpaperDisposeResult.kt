/*
 * Disposable-effect result whose dispose does nothing, so no cleanup runs.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.DisposableEffectResult

internal class WallpaperDisposeResult : DisposableEffectResult {
    override fun dispose() = Unit
}
