/*
 * Lists the seed map menu entries; an entry with no title of its own reuses its label as the
 * title.
 */
package com.weltevo.app.ui.screen

internal enum class SeedMapMenu(val label: String, val title: String = label) {
    Favorites("收藏"),
    Settings("设置", "地图设置"),
    Coordinates("坐标", "坐标定位"),
    Finder("种子筛选"),
    Structures("结构", "结构标记"),
    Overlay("显示")
}
