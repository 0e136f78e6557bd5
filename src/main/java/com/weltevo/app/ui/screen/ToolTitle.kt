package com.weltevo.app.ui.screen

/**
 * The title shown at the top of a tool's page.
 */
internal fun toolTitle(route: ToolRoute): String = when (route) {
    ToolRoute.LitematicReader -> "Litematic 蓝图阅读器"
    ToolRoute.PlayerSkin -> "玩家皮肤渲染"
    ToolRoute.MinecraftCommands -> "基岩版指令图鉴"
    ToolRoute.AiAsk -> "AI 问答"
}
