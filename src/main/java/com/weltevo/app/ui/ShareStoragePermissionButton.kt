/*
 * Confirms the storage permission explanation: the button hides the explanation first, then asks
 * for write external storage access through the caller's launcher, whose Boolean result reports
 * whether it was granted.
 */
package com.weltevo.app.ui

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ShareStoragePermissionButton(
    shareStoragePermissionExplanationVisible: MutableState<Boolean>,
    shareStoragePermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    content: @Composable RowScope.() -> Unit,
) {
    // Unlike the cancel button, this click leaves the pending share payload as it is.
    TextButton(
        onClick = {
            shareStoragePermissionExplanationVisible.value = false
            shareStoragePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        },
        content = content,
    )
}
