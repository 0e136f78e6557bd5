package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the Minecraft Dungeons 2 screen.
object MinecraftDungeons2TopicScreenFixedContent {

    // Label of the reload button.
    internal val reloadButtonLabel: @Composable RowScope.() -> Unit = {
        Text("\u91cd\u65b0\u52a0\u8f7d")
    }

    // Header of the wiki section.
    internal val wikiSectionHeader: @Composable LazyItemScope.() -> Unit = {
        TopicSectionHeader(
            "litematic_cube.svg",
            "\u5730\u4e0b\u57ce\u767e\u79d1",
            "\u73a9\u6cd5\u3001\u654c\u4eba\u3001\u533a\u57df\u4e0e\u534f\u4f5c\u60c5\u62a5"
        )
    }
}
