/*
 * Pairs each content world with a display label and an SVG icon file name.
 */
package com.weltevo.app.ui

internal enum class ContentWorld(val label: String, val icon: String) {
    Minecraft("我的世界", "nav_home.svg"),
    MinecraftDungeons2("地下城 2", "litematic_cube.svg")
}
