/*
 * Lazy-list item that draws the leaderboard hero card with a fixed title, a heading and a
 * description.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val LeaderboardHeroItem: @Composable LazyItemScope.() -> Unit = {
  WordleHeroCard(
      "MINECRAFT WORDLE",
      "排行榜",
      "周榜、月榜和总榜按积分展示，最多显示前 100 名。",
  )
}
