/*
 * Renders a text button labelled by the current password-visibility flag; clicks just call the
 * supplied callback, so the flag must be flipped and stored by the caller.
 */
package com.weltevo.app.ui.screen

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
internal fun ResetPasswordPasswordToggle(
    passwordVisible: Boolean,
    onTogglePasswordVisible: () -> Unit,
) {
    TextButton(onClick = onTogglePasswordVisible) {
        Text(
            if (passwordVisible) {
                "\u9690\u85cf"
            } else {
                "\u663e\u793a"
            },
        )
    }
}
