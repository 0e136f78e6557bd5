/*
 * Draws a chip that switches the helmet layer on or off, and only in avatar render mode.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class HelmToggleItem(
    private val renderType: MutableState<String>,
    private val noHelm: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val avatarMode = renderType.value == "avatar"
        // The chip is disabled outside avatar mode, and onClick checks renderType again when
        // clicked before flipping noHelm. The title names the current state.
        ToolSelectChip(
            title = if (noHelm.value) "关闭头盔层" else "显示头盔层",
            selected = noHelm.value,
            enabled = avatarMode,
            onClick = { if (renderType.value == "avatar") noHelm.value = !noHelm.value }
        )
    }
}
