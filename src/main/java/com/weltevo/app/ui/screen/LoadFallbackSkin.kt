/*
 * Decodes the bundled steve.png skin asset into a Bitmap, yielding null whenever opening or
 * decoding fails.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal suspend fun loadFallbackSkin(context: Context): Bitmap? = runCatching {
    context.assets.open("skin-editor/steve.png").use(BitmapFactory::decodeStream)
}.getOrNull()
