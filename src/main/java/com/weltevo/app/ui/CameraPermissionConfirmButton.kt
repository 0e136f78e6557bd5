package com.weltevo.app.ui

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The camera explanation's confirm button, written as ordinary Compose from the compiled-form
 * CameraPermissionExplanationButton: hides the explanation, then requests the camera permission.
 */
@Composable
internal fun CameraPermissionConfirmButton(
    cameraPermissionExplanationVisible: MutableState<Boolean>,
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(
        onClick = {
            cameraPermissionExplanationVisible.value = false
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        },
        content = content,
    )
}
