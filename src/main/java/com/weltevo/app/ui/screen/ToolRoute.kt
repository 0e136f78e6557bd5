package com.weltevo.app.ui.screen

/**
 * The tools that open as their own page; toolTitle names each.
 */
enum class ToolRoute {
    LitematicReader,
    PlayerSkin,
    MinecraftCommands,
    AiAsk,
}
