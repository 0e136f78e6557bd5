/*
 * Lets the caller pass one object as a no-argument callback: invoking it runs redo with the
 * history, bitmap, version counter, dirty flag and status it was built with.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class TallLayoutRedoAction(
    private val history: SkinUndoHistory,
    private val bitmap: MutableState<Bitmap?>,
    private val bitmapVersion: MutableIntState,
    private val dirty: MutableState<Boolean>,
    private val status: MutableState<String>
) : () -> Unit by ({
    redo(history, bitmap, bitmapVersion, dirty, status)
})
