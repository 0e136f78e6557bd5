/*
 * Renders a text button that closes the camera permission explanation by setting the shared
 * visibility state to false, with the caller's content as its label.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun CameraPermissionDismissButton(
    cameraPermissionExplanationVisible: MutableState<Boolean>,
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(
        onClick = { cameraPermissionExplanationVisible.value = false },
        content = content,
    )
}
