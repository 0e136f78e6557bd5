/*
 * Lazy-list item showing one RankingStateCard whose message is the fixed empty-state prefix
 * followed by the given title.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RankingSkinEmptyItem(private val title: String) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        RankingStateCard("暂无$title")
    }
}
