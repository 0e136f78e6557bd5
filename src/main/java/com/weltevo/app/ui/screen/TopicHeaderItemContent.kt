/*
 * Draws the header above the topic list, choosing its icon and title from the shared filter state
 * each time it composes; the subtitle is fixed.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TopicHeaderItemContent(
    private val selectedFilter: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The icon checks only for "tutorial"; the title maps "news" and "tutorial" to their own
        // texts, and any other value, such as an empty filter, falls to the third.
        TopicSectionHeader(
            if (selectedFilter.value == "tutorial") "minecraft_commands.svg" else "message.svg",
            when (selectedFilter.value) {
                "news" -> "最新资讯"
                "tutorial" -> "冒险教程"
                else -> "专题动态"
            },
            "内容同步自中文网页端",
        )
    }
}
