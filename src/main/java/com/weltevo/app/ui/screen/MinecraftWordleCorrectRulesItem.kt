/*
 * Lazy-list item that renders the card of points for correct guesses.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.MinecraftWordleCorrectRulesItem() {
    WordleRulesCard(
        title = "答对积分",
        rows = listOf(
            "1-2 次答对" to "20 分",
            "第 3 次答对" to "10 分",
            "第 4 次答对" to "8 分",
            "第 5 次答对" to "6 分",
        ),
    )
}
