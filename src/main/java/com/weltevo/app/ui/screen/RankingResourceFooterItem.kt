/*
 * Lazy-list footer item that passes its captured loading-more and has-more flags unchanged to
 * RankingFooter on every composition.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RankingResourceFooterItem(
    private val isLoadingMore: Boolean,
    private val hasMore: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        RankingFooter(isLoadingMore = isLoadingMore, hasMore = hasMore)
    }
}
