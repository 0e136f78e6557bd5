/*
 * Cleans up when the enclosing DisposableEffect leaves composition or restarts: it first removes
 * the lifecycle observer from its owner, then pauses the GL surface view, skipping either step
 * when that reference is null.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class NativeViewerCardOnDispose(
    private val lifecycleOwner: LifecycleOwner?,
    private val observer: LifecycleEventObserver,
    private val view: LitematicGlSurfaceView?,
) : DisposableEffectResult {

    override fun dispose() {
        val lifecycleOwner: LifecycleOwner? = lifecycleOwner
        if (lifecycleOwner != null) {
            val observer: LifecycleEventObserver = observer
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
        val view: LitematicGlSurfaceView? = view
        if (view != null) view.onPause()
    }
}
