/*
 * Renders a cancel text button for the storage-permission settings prompt that is tied to a
 * pending share payload.
 */
package com.weltevo.app.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class WelteVoAppShareStorageDismissButton(
    private val shareStoragePermissionSettingsVisible: MutableState<Boolean>,
    private val pendingShareSavePayload: MutableState<DetailSharePayload?>,
) {
    @Composable
    operator
    fun invoke() {
        // On click, hides the prompt and discards the pending share payload, so the cancelled save
        // leaves no payload behind in the caller's state.
        val dismissSettingsPrompt = remember(shareStoragePermissionSettingsVisible) {
            {
                shareStoragePermissionSettingsVisible.value = false
                pendingShareSavePayload.value = null
            }
        }
        TextButton(
            onClick = dismissSettingsPrompt,
            content = { Text("取消") },
        )
    }
}
