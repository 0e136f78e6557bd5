/*
 * Acts as the dispose step of a Compose effect and shows the system bars again. It does this only
 * when fullscreenMap is still true at disposal, and a null controller skips it.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

internal class SystemBarsRestoreEffect(
    private val controller: WindowInsetsControllerCompat?,
    private val fullscreenMap: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        if (fullscreenMap.value) controller?.show(WindowInsetsCompat.Type.systemBars())
    }
}
