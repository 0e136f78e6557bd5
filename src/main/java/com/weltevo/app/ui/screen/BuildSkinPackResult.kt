/*
 * Wraps SkinPackArchive.build over the current pack fields, so any thrown exception becomes a
 * failed Result rather than escaping to the caller.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal suspend fun buildSkinPackResult(
    packEntries: SnapshotStateList<SkinPackEntry>,
    packName: MutableState<String>,
    packAuthor: MutableState<String>,
    packDescription: MutableState<String>,
): Result<ByteArray> =
    runCatching {
        // toList hands build a fixed copy of the entries.
        SkinPackArchive.build(
            name = packName.value,
            author = packAuthor.value,
            description = packDescription.value,
            entries = packEntries.toList(),
        )
    }
