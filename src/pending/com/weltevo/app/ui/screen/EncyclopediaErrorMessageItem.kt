package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

/**
 * Lazy-list item body; a null errorMessage falls back to a fixed Chinese message, so the card is
 * never blank.
 */
private class EncyclopediaErrorMessageItem(
    private val errorMessage: String?
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        EncyclopediaStateCard(errorMessage ?: "百科详情暂时无法读取", composer, 0)
    }
}
