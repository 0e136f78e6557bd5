/*
 * Renders a cancel text button whose click sets the caller-owned camera-permission settings flag
 * to false.
 */
package com.weltevo.app.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class WelteVoAppCameraDismissButton(
    private val cameraPermissionSettingsVisible: MutableState<Boolean>,
) {
    @Composable
    operator
    fun invoke() {
        // Keyed on the state holder, so onClick keeps one lambda instance across recompositions.
        val dismissSettingsPrompt = remember(cameraPermissionSettingsVisible) {
            {
                cameraPermissionSettingsVisible.value = false
            }
        }
        TextButton(
            onClick = dismissSettingsPrompt,
            content = { Text("取消") },
        )
    }
}
