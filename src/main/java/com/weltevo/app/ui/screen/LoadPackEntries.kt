/*
 * Turns picked URIs into skin pack entries, skipping unreadable, oversized or undecodable files
 * and re-encoding each normalized bitmap as PNG.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.util.UUID

fun loadPackEntries(uris: List<Uri>, remaining: Int, packEntries: SnapshotStateList<SkinPackEntry>, context: Context): List<SkinPackEntry> = uris.take(remaining).mapNotNull { uri ->
    val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull() ?: return@mapNotNull null
    // Skip files larger than 2 MiB.
    if (bytes.size > 2 * 1024 * 1024) return@mapNotNull null
    // Skipped files still use up the limit, since take runs first.
    val bitmap = SkinPixelEngine.decodeAndNormalize(bytes) ?: return@mapNotNull null
    // The name is the last path segment without its extension, capped at 80 characters.
    SkinPackEntry(
        id = UUID.randomUUID().toString(),
        name = uri.lastPathSegment?.substringAfterLast('/')?.substringBeforeLast('.')?.take(80) ?: "皮肤 ${packEntries.size + 1}",
        geometry = false,
        png = SkinPixelEngine.pngBytes(bitmap),
    )
}
