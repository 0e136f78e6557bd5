/*
 * Decodes the bundled steve.png skin asset, returning null when it can't be opened or decoded.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal suspend fun loadDefaultSkin(context: Context): Bitmap? = runCatching {
    context.assets.open("skin-editor/steve.png").use(BitmapFactory::decodeStream)
}.getOrNull()
