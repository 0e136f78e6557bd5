/*
 * Clears the given undo history when the owning disposable effect is disposed.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.DisposableEffectResult

internal class HistoryClearOnDispose(private val history: SkinUndoHistory) : DisposableEffectResult {
    override fun dispose() {
        history.clear()
    }
}
