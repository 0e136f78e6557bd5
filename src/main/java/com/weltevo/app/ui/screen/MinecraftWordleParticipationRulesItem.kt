/*
 * Lazy-list item that renders the participation-points card with WordleRulesCard.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.MinecraftWordleParticipationRulesItem() {
    WordleRulesCard(
        title = "参与积分",
        rows = listOf(
            "完成 5 次未答对" to "1 分",
            "连续两天参与且完成 5 次未答对" to "额外 1 分",
        ),
    )
}
