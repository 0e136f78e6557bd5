/*
 * Keeps bounded undo and redo stacks of mutable ARGB_8888 bitmap copies. Call checkpoint before
 * each edit; undo and redo push a copy of the current bitmap onto the opposite stack and return
 * the popped snapshot, which is no longer tracked here.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import java.util.ArrayDeque

class SkinUndoHistory(
    private val limit: Int = 60,
) {
    private val undo = ArrayDeque<Bitmap>()
    private val redo = ArrayDeque<Bitmap>()

    val canUndo: Boolean
        get() = undo.isNotEmpty()

    val canRedo: Boolean
        get() = redo.isNotEmpty()

    fun checkpoint(bitmap: Bitmap) {
        undo.addLast(bitmap.copy(Bitmap.Config.ARGB_8888, true))
        // Beyond limit (60 by default), the oldest snapshots are dropped and recycled.
        while (undo.size > limit) {
            undo.removeFirst().recycleSafely()
        }
        // A new edit makes every redo entry stale.
        redo.clearAndRecycle()
    }

    fun undo(current: Bitmap): Bitmap? {
        val previous = undo.removeLastOrNull() ?: return null
        redo.addLast(current.copy(Bitmap.Config.ARGB_8888, true))
        return previous
    }

    fun redo(current: Bitmap): Bitmap? {
        val next = redo.removeLastOrNull() ?: return null
        undo.addLast(current.copy(Bitmap.Config.ARGB_8888, true))
        return next
    }

    fun clear() {
        undo.clearAndRecycle()
        redo.clearAndRecycle()
    }

    private fun ArrayDeque<Bitmap>.clearAndRecycle() {
        while (isNotEmpty()) {
            removeFirst().recycleSafely()
        }
    }

    private fun Bitmap.recycleSafely() {
        if (!isRecycled) recycle()
    }
}
