/*
 * Draws the confirm button of the second delete-account dialog. A click closes the dialog and then
 * hands the typed password and the related-data choice to the caller's delete callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// 注销二次确认框的确认按钮
internal class MySecurityScreenDeleteConfirmButton(
    private val onDeleteAccount: (String, Boolean) -> Unit,
    private val deleteRelatedDataState: MutableState<Boolean>,
    private val accountDeleting: Boolean,
    private val showDeleteConfirmDialogState: MutableState<Boolean>,
    private val deletePasswordState: MutableState<String>,
) {
    @Composable
    fun Content() {
        // The lambda reads both state values at click time, so the latest password and checkbox
        // value are sent, not the ones from when it was remembered.
        val onConfirm = remember(onDeleteAccount, deleteRelatedDataState) {
            {
                // The dialog is closed before the callback runs, so it is already hidden when the
                // deletion starts.
                showDeleteConfirmDialogState.value = false
                onDeleteAccount(deletePasswordState.value, deleteRelatedDataState.value)
            }
        }
        // While a deletion is running the button is disabled, which blocks a second request.
        TextButton(enabled = !accountDeleting, onClick = onConfirm) {
            Text("确认注销")
        }
    }
}
