/*
 * Shows the password visibility toggle label: "隐藏" when the password is visible and "显示" when it
 * is hidden.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// 注销密码显示开关的文案
internal class MySecurityScreenDeleteVisibilityText(
    private val deletePasswordVisibleState: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        // The label comes from the shared state on each recomposition, so it updates as soon as
        // the toggle flips the value.
        Text(if (deletePasswordVisibleState.value) "隐藏" else "显示")
    }
}
