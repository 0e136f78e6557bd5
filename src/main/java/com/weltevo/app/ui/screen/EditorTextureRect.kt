package com.weltevo.app.ui.screen

import android.graphics.Bitmap

internal data class EditorTextureRect(val u: Int, val v: Int, val width: Int, val height: Int) {
    // Returns null when the rectangle does not lie fully inside the source bitmap.
    fun crop(source: Bitmap): Bitmap? {
        // In a 64-wide bitmap, u = 56 with width 8 fits; u = 57 returns null.
        if (u < 0 || v < 0 || u + width > source.width || v + height > source.height) return null
        return Bitmap.createBitmap(source, u, v, width, height)
    }
}
