/*
 * Holds four fixed Compose lambdas, all with a LazyItemScope receiver, so a lazy list can pass
 * them directly as item content. Two draw styled Text and two call WordleRulesCard with a heading
 * plus label-to-text pairs. As vals on an object, each lambda is built once and reused on every
 * recomposition.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// Shared composable lambdas used by the Minecraft Wordle screens.
object MinecraftWordleScreensFixedContent {

    /**
     * Black weight and titleLarge set this apart as the sheet's heading.
     */
    internal val practiceSheetTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            "\u9009\u62e9\u7ec3\u4e60\u6a21\u5f0f",
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.titleLarge
        )
    }

    /**
     * onSurfaceVariant with bodyMedium gives this text a muted, secondary look.
     */
    internal val practiceSheetNote: @Composable LazyItemScope.() -> Unit = {
        Text(
            "\u7ec3\u4e60\u9898\u968f\u673a\u66f4\u65b0\uff0c\u4e0d\u8ba1\u79ef\u5206\u548c\u6392\u884c\u699c\u3002",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * Gives WordleRulesCard a one-element list of pairs.
     */
    internal val leaderboardRulesCard: @Composable LazyItemScope.() -> Unit = {
        WordleRulesCard(
            "\u6392\u884c\u89c4\u5219",
            listOf("\u5468\u699c / \u6708\u699c / \u603b\u699c" to "\u79ef\u5206\u8d8a\u9ad8\u8d8a\u9760\u524d")
        )
    }

    /**
     * Same call as the leaderboard card, but with a two-element list of pairs.
     */
    internal val attemptsAndPracticeRulesCard: @Composable LazyItemScope.() -> Unit = {
        WordleRulesCard(
            "\u7b54\u9898\u6b21\u6570\u4e0e\u7ec3\u4e60",
            listOf(
                "\u6bcf\u65e5\u9898" to "\u6240\u6709\u7528\u6237\u6700\u591a\u7b54\u9898 5 \u6b21",
                "\u7ec3\u4e60\u6a21\u5f0f" to "\u4e0d\u8ba1\u79ef\u5206\u548c\u6392\u884c\u699c"
            )
        )
    }
}
