/*
 * Renders SkinPreviewShowcase for one SkinItem in a lazy list, reading both MutableState holders
 * on each composition and writing the showcase's callbacks back into them.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.SkinItem

internal class SkinDetailPreviewItem(
    private val item: SkinItem,
    private val autoRotate: MutableState<Boolean>,
    private val skinViewerAction: MutableState<SkinViewerAction>,
) {
    @Composable
    fun LazyItemScope.Content() {
        SkinPreviewShowcase(
            item = item,
            autoRotate = autoRotate.value,
            viewerAction = skinViewerAction.value,
            onToggleRotate = { autoRotate.value = !autoRotate.value },
            onViewerActionConsumed = { skinViewerAction.value = it },
        )
    }
}
