/*
 * Lazy list item passing a fixed Chinese message and false to WordleMessageCard.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable internal fun LazyItemScope.EmptyLeaderboardItem() = WordleMessageCard("暂无榜单记录", false)
