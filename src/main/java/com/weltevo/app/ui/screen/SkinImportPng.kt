/*
 * Reads a picked PNG off the main thread and hands the result to the undo history as the new skin.
 * The loading flag is set before the read, and it is cleared and the options panel closed after
 * the attempt ends.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun importSkinPng(
    uri: Uri,
    loading: MutableState<Boolean>,
    context: Context,
    status: MutableState<String>,
    isSlim: MutableState<Boolean>,
    history: SkinUndoHistory,
    bitmap: MutableState<Bitmap?>,
    resetPng: MutableState<ByteArray?>,
    resetName: MutableState<String?>,
    resetIsSlim: MutableState<Boolean?>,
    bitmapVersion: MutableIntState,
    skinName: MutableState<String>,
    dirty: MutableState<Boolean>,
    optionsOpen: MutableState<Boolean>,
) {
    loading.value = true
    // The read runs on the IO dispatcher, so the UI thread is not blocked while this suspend call
    // waits.
    val loaded = withContext(Dispatchers.IO) { importPngNext(context, uri) }
    // A null result only sets an error status.
    if (loaded == null) {
        status.value = "无法读取该图片，请选择 64×64 或 64×32 PNG"
    } else {
        // Skin name is the file name without its extension, or a default label.
        val name = uri.lastPathSegment?.substringAfterLast('/')?.substringBeforeLast('.') ?: "导入皮肤"
        // The current slim setting is passed on, so an import keeps the arm model already chosen.
        history.setLoadedBitmap(
            bitmap = bitmap,
            resetPng = resetPng,
            resetName = resetName,
            resetIsSlim = resetIsSlim,
            bitmapVersion = bitmapVersion,
            skinName = skinName,
            isSlim = isSlim,
            dirty = dirty,
            status = status,
            loaded = loaded,
            name = name,
            slim = isSlim.value,
        )
    }
    loading.value = false
    optionsOpen.value = false
}
