/*
 * Renders an error as a lazy-list item inside a state card.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EncyclopediaErrorMessageItem(
    private val errorMessage: String?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A null message falls back to fixed text.
        EncyclopediaStateCard(errorMessage ?: "百科详情暂时无法读取")
    }
}
