package com.weltevo.app.ui.screen

/**
 * The title shown at the top of a tool's page.
 */
internal fun toolTitle(route: ToolRoute): String = when (route) {
    ToolRoute.LitematicReader -> "Litematic 蓝图阅读器"
}
