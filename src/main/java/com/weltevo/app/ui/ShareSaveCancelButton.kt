/*
 * Cancels a pending share save by hiding the storage permission explanation and clearing the
 * stored share payload to null, both in one click.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ShareSaveCancelButton(
    shareStoragePermissionExplanationVisible: MutableState<Boolean>,
    pendingShareSavePayload: MutableState<DetailSharePayload?>,
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(
        onClick = {
            shareStoragePermissionExplanationVisible.value = false
            pendingShareSavePayload.value = null
        },
        content = content,
    )
}
