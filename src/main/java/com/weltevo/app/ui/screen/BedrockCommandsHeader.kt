/*
 * Supplies the section header for the full Bedrock command list. Its subtitle depends on whether
 * the filtered list is empty.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.MinecraftCommandItem

internal class BedrockCommandsHeader(
    private val filteredItems: List<MinecraftCommandItem>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // An empty filtered list gives the "nothing to show" subtitle. Otherwise the subtitle
        // invites a tap on any card for its details.
        ModernSectionHeader(
            title = "全部基岩版指令",
            eyebrow = "指令图鉴",
            subtitle = if (filteredItems.isEmpty()) "当前条件下没有可展示的基岩版指令。" else "点击下方任一命令卡片，会弹出中文详情、用法说明和调用实例。"
        )
    }
}
