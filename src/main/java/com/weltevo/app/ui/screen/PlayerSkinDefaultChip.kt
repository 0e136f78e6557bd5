/*
 * Renders a chip, enabled only for render type "body", that shows as selected while the shared
 * direction is blank.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PlayerSkinDefaultChip(
    private val renderType: MutableState<String>,
    private val direction: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ToolSelectChip(
            title = "默认朝向",
            selected = direction.value.isBlank(),
            enabled = renderType.value == "body"
        ) {
            // Rechecking the type means a click never clears the direction outside body mode.
            if (renderType.value == "body") {
                direction.value = ""
            }
        }
    }
}
