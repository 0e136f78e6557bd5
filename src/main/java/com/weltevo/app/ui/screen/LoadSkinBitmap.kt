package com.weltevo.app.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

// Prefers the launch URL, then a restored draft, then the bundled default skin.
internal suspend fun loadSkinBitmap(
    launch: SkinEditorLaunch,
    restoredDraft: Boolean,
    draftFile: File,
    context: Context,
): Bitmap? = when {
    // A null or blank URL falls through to the draft check.
    !launch.sourceUrl.isNullOrBlank() -> downloadBitmap(launch.sourceUrl)
    // decodeFile returns null for a missing or undecodable draft.
    restoredDraft -> BitmapFactory.decodeFile(draftFile.absolutePath)
    else -> runCatching {
        context.assets.open("skin-editor/steve.png").use(BitmapFactory::decodeStream)
    }.getOrNull()
}
