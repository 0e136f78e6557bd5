/*
 * Draws the button that shows or hides the delete-account password. It flips the shared visibility
 * state and shows the matching label.
 */
package com.weltevo.app.ui.screen

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// 注销密码的显示/隐藏切换按钮
internal class MySecurityScreenPasswordToggleButton(
    private val deletePasswordVisibleState: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // The flip reads the current value at click time, so repeated clicks keep switching
        // between true and false.
        val onToggle = remember {
            { deletePasswordVisibleState.value = !deletePasswordVisibleState.value }
        }
        TextButton(onClick = onToggle) {
            // apply and run put the text object in receiver position, so its RowScope extension
            // Content can be called inside the button's row.
            MySecurityScreenDeleteVisibilityText(deletePasswordVisibleState).apply {
                run { Content() }
            }
        }
    }
}
