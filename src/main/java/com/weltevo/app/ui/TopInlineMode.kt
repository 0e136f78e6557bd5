/*
 * Defines the eight modes the top inline page can be shown in.
 */
package com.weltevo.app.ui

/** 顶部内嵌页面的模式。 */
internal enum class TopInlineMode {
    Ask,
    Wallpaper,
    Encyclopedia,
    Servers,
    Seeds,
    Discover,
    Ranking,
    Tools,
}
