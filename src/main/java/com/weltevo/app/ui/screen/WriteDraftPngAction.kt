/*
 * Saves the given draft bytes to a PNG file in the app's private files directory.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import java.io.File

class WriteDraftPngAction(
    private val context: Context,
    private val bytes: ByteArray
) {
    /**
     * Each call overwrites the same fixed file name, so only the latest draft is kept.
     */
    operator fun invoke() {
        // Best-effort save; write failures are ignored.
        runCatching { File(context.filesDir, "skin-editor-draft.png").writeBytes(bytes) }
    }
}
