package com.weltevo.app.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.weltevo.app.data.ApiClient
import okhttp3.Request

/** What one tap of the pixel engine did: whether pixels changed, and the colour the pick tool read. */
data class PixelEditResult(val changed: Boolean, val pickedColor: Int? = null)

/** Downloads a skin PNG (through the app's client and its consent check) as a normalized 64x64 bitmap; null on any failure. */
internal fun downloadBitmap(url: String): Bitmap? = runCatching {
    ApiClient.httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
        if (response.isSuccessful) SkinPixelEngine.decodeAndNormalize(response.body!!.bytes()) else null
    }
}.getOrNull()

/** Reads a picked image as a normalized 64x64 skin bitmap; null when it can't be read or decoded. */
suspend fun readNormalizedBitmap(context: Context, uri: Uri): Bitmap? = runCatching {
    context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
}.getOrNull()?.let(SkinPixelEngine::decodeAndNormalize)

/** Replaces the edited skin with [loaded], remembers it for a later reset and starts a fresh history. */
internal fun SkinUndoHistory.setLoadedBitmap(
    bitmap: MutableState<Bitmap?>,
    resetPng: MutableState<ByteArray?>,
    resetName: MutableState<String?>,
    resetIsSlim: MutableState<Boolean?>,
    bitmapVersion: MutableIntState,
    skinName: MutableState<String>,
    isSlim: MutableState<Boolean>,
    dirty: MutableState<Boolean>,
    status: MutableState<String>,
    loaded: Bitmap,
    name: String,
    slim: Boolean,
) {
    clear()
    bitmap.value = loaded
    resetPng.value = SkinPixelEngine.pngBytes(loaded)
    resetName.value = name
    resetIsSlim.value = slim
    skinName.value = name
    isSlim.value = slim
    bitmapVersion.intValue++
    dirty.value = false
    status.value = "已载入 $name"
}

/** Saves the skin before a stroke so that one undo takes the whole stroke back; picking changes nothing. */
internal fun checkpoint(history: SkinUndoHistory, tool: MutableState<SkinEditorTool>, bitmap: MutableState<Bitmap?>) {
    if (tool.value != SkinEditorTool.Pick) bitmap.value?.let(history::checkpoint)
}

/** Applies the current tool at texel ([x], [y]) through the pixel engine and marks the skin changed. */
internal fun editPixel(
    bitmap: MutableState<Bitmap?>,
    tool: MutableState<SkinEditorTool>,
    selectedColor: MutableState<Color>,
    opacity: MutableState<Float>,
    brushSize: MutableIntState,
    mirrorDraw: MutableState<Boolean>,
    activeLayer: MutableState<SkinEditorLayer>,
    isSlim: MutableState<Boolean>,
    status: MutableState<String>,
    bitmapVersion: MutableIntState,
    dirty: MutableState<Boolean>,
    x: Int,
    y: Int,
) {
    val target = bitmap.value ?: return
    val result = SkinPixelEngine.edit(
        target, x, y, tool.value, selectedColor.value.toArgb(), opacity.value,
        brushSize.intValue, mirrorDraw.value, activeLayer.value, isSlim.value,
    )
    result.pickedColor?.let {
        selectedColor.value = Color(it)
        status.value = "已取色"
    }
    if (result.changed) {
        bitmapVersion.intValue++
        dirty.value = true
    }
}

/** Steps the skin back one checkpoint. */
internal fun undo(
    history: SkinUndoHistory,
    bitmap: MutableState<Bitmap?>,
    bitmapVersion: MutableIntState,
    dirty: MutableState<Boolean>,
    status: MutableState<String>,
) {
    bitmap.value = history.undo(bitmap.value ?: return) ?: return
    bitmapVersion.intValue++
    dirty.value = true
    status.value = "已撤销"
}

/** Steps the skin forward to the checkpoint that undo left. */
internal fun redo(
    history: SkinUndoHistory,
    bitmap: MutableState<Bitmap?>,
    bitmapVersion: MutableIntState,
    dirty: MutableState<Boolean>,
    status: MutableState<String>,
) {
    bitmap.value = history.redo(bitmap.value ?: return) ?: return
    bitmapVersion.intValue++
    dirty.value = true
    status.value = "已重做"
}

/** Leaves at once when nothing is unsaved; otherwise asks first. */
internal fun requestClose(onBack: () -> Unit, dirty: MutableState<Boolean>, closeConfirmOpen: MutableState<Boolean>) {
    if (dirty.value) closeConfirmOpen.value = true else onBack()
}

/** Keeps the skin's PNG bytes for the save picker and opens it with "<name>.png". */
internal fun requestExport(
    exportPng: ManagedActivityResultLauncher<String, Uri?>,
    bitmap: MutableState<Bitmap?>,
    pendingExport: MutableState<ByteArray?>,
    skinName: MutableState<String>,
) {
    pendingExport.value = SkinPixelEngine.pngBytes(bitmap.value ?: return)
    exportPng.launch("${skinName.value.ifBlank { "skin" }}.png")
}
