/*
 * Lists the bottom navigation tabs in a fixed order, each with a visible title and outline and
 * filled icon file names; Ranking uses one file for both states.
 */
package com.weltevo.app.ui

internal enum class BottomTab(val title: String, val outlineIcon: String, val filledIcon: String) {
    Home("首页", "bottom_home_outline.svg", "bottom_home_filled.svg"),
    Resource("资源", "bottom_resource_outline.svg", "bottom_resource_filled.svg"),
    Skin("皮肤", "bottom_skin_outline.svg", "bottom_skin_filled.svg"),
    Community("社区", "bottom_community_outline.svg", "bottom_community_filled.svg"),
    Ranking("排行榜", "nav_ranking.svg", "nav_ranking.svg"),
    Mine("我的", "bottom_mine_outline.svg", "bottom_mine_filled.svg")
}
