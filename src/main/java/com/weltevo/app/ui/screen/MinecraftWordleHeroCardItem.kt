/*
 * Lazy-list item that shows the Wordle scoring intro card, whose text says each mode is scored
 * separately and completed daily puzzles go to the leaderboard.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.MinecraftWordleHeroCardItem() {
    WordleHeroCard(
        label = "MINECRAFT WORDLE",
        title = "积分规则",
        description = "每个模式独立计分，登录用户完成每日题后会自动提交排行榜。",
    )
}
