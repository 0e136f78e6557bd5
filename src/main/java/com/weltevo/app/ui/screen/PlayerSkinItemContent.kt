/*
 * Draws the chip for one (type, label) pair found by index; it is selected when the pair's first
 * value equals the shared render type.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PlayerSkinItemContent(
    private val items: List<Pair<String, String>>,
    private val renderType: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        ToolSelectChip(
            title = item.second,
            selected = renderType.value == item.first
        ) {
            // Writing the pair's first value selects this chip and deselects the others that read
            // renderType.
            renderType.value = item.first
        }
    }
}
