/*
 * Renders the "right" direction chip; when it is given the same direction state as the left and
 * default chips, choosing it deselects both of them.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PlayerSkinRightChip(
    private val renderType: MutableState<String>,
    private val direction: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ToolSelectChip(
            title = "向右",
            selected = direction.value == "right",
            enabled = renderType.value == "body"
        ) {
            // Only the body render type may change the direction here.
            if (renderType.value == "body") {
                direction.value = "right"
            }
        }
    }
}
