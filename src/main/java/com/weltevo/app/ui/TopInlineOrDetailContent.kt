/*
 * Picks what the top bar shows from shared UI state: a row of inline mode tabs, the loaded
 * encyclopedia entry's name, or a plain title. Three flags built from the selected detail, content
 * world, bottom tab and inline mode choose the branch, and the tabs are checked first. A tab tap
 * writes the new mode into topInlineMode and then calls switchToTab, so the pager and selected tab
 * follow the mode. Detail titles come from a fixed mapping, with some read from the Wordle state
 * or the policy slug.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun TopInlineOrDetailContent(selectedDetail: MutableState<InAppDetail?>, contentWorld: MutableState<ContentWorld>, selectedTab: MutableState<BottomTab>, topInlineMode: MutableState<TopInlineMode>, pagerTabs: List<BottomTab>, pagerState: PagerState, coroutineScope: CoroutineScope, encyclopediaDetailSlug: MutableState<String?>, minecraftWordleState: State<MinecraftWordleUiState>, uiState: State<MainUiState>) {
    // True only with no detail open, the Minecraft world, the Home tab, Encyclopedia mode and a
    // non-null slug; if any one of these fails, the tabs or a plain title are shown instead.
    val showEncyclopediaDetail = selectedDetail.value == null && contentWorld.value == ContentWorld.Minecraft && selectedTab.value == BottomTab.Home && topInlineMode.value == TopInlineMode.Encyclopedia && encyclopediaDetailSlug.value != null
    val showDungeonsTopInline = selectedDetail.value == null && contentWorld.value == ContentWorld.MinecraftDungeons2 && selectedTab.value == BottomTab.Home
    // Tabs appear on Home or Ranking only when neither flag above holds, so at most one of the
    // three branches below applies.
    val showInlineTabs = selectedDetail.value == null && !showEncyclopediaDetail && !showDungeonsTopInline && (selectedTab.value == BottomTab.Home || selectedTab.value == BottomTab.Ranking)
    // Computed on every composition but used only by the final else branch; with no detail open it
    // is empty unless the Dungeons Home view is active, so the Minecraft world on a tab other than
    // Home or Ranking gets a blank title.
    val detailTitle = when (val detail = selectedDetail.value) {
            null -> if (showDungeonsTopInline) "地下城 2 专题" else ""
            InAppDetail.Notifications -> "消息提醒"
            InAppDetail.DownloadManager -> "下载管理器"
            InAppDetail.Settings -> "设置"
            InAppDetail.MyLikes -> "我的点赞"
            InAppDetail.MyArticles -> "我的文章"
            InAppDetail.MyPublishedResources -> "我发布的资源"
            InAppDetail.MyPublishedSkins -> "我发布的皮肤"
            InAppDetail.MyWallet -> "积分"
            InAppDetail.MySecurity -> "我的安全"
            InAppDetail.Feedback -> "反馈"
            is InAppDetail.Policy -> when (detail.slug) {
    "privacy-policy" -> "隐私政策"
    "terms-of-service" -> "用户协议"
    else -> "法律文档"
}
            InAppDetail.MinecraftWordleHub -> "每日猜词"
            is InAppDetail.MinecraftWordleGame -> minecraftWordleState.value.game.modeName
            is InAppDetail.MinecraftWordleLeaderboard -> "每日猜词排行榜"
            InAppDetail.MinecraftWordleRules -> "积分规则"
            InAppDetail.LitematicReaderTool -> "Litematic 蓝图阅读器"
            // Seed, wallpaper and publisher details get one title per type whatever their
            // contents, while the Wordle game above takes its mode name from minecraftWordleState
            // and changes with that state.
            InAppDetail.SeedMapTool -> "种子地图"
            is InAppDetail.Seed -> "种子详情"
            is InAppDetail.Wallpaper -> "壁纸详情"
            is InAppDetail.Publisher -> "发布者"
            else -> "详情"
        }
    if (showInlineTabs) {
        // Each callback sets the mode before calling switchToTab; the Ranking mode moves to
        // BottomTab.Ranking while the other four modes stay on Home.
        TopInlineTabs(selected = topInlineMode.value == TopInlineMode.Encyclopedia, onSelectEncyclopedia = {
    topInlineMode.value = TopInlineMode.Encyclopedia
    switchToTab(pagerTabs, pagerState, coroutineScope, selectedDetail, selectedTab, BottomTab.Home, false)
}, selectedTwo = topInlineMode.value == TopInlineMode.Servers, onSelectTwo = {
    topInlineMode.value = TopInlineMode.Servers
    switchToTab(pagerTabs, pagerState, coroutineScope, selectedDetail, selectedTab, BottomTab.Home, false)
}, selectedThree = topInlineMode.value == TopInlineMode.Discover, selectedFour = topInlineMode.value == TopInlineMode.Ranking, selectedFive = topInlineMode.value == TopInlineMode.Tools, onSelectThree = {
    topInlineMode.value = TopInlineMode.Discover
    switchToTab(pagerTabs, pagerState, coroutineScope, selectedDetail, selectedTab, BottomTab.Home, false)
}, onSelectFour = {
    topInlineMode.value = TopInlineMode.Ranking
    switchToTab(pagerTabs, pagerState, coroutineScope, selectedDetail, selectedTab, BottomTab.Ranking, false)
}, onSelectFive = {
    topInlineMode.value = TopInlineMode.Tools
    switchToTab(pagerTabs, pagerState, coroutineScope, selectedDetail, selectedTab, BottomTab.Home, false)
})
    } else if (showEncyclopediaDetail) {
        // Null until uiState holds a loaded encyclopediaDetail, and then the fallback title is
        // shown.
        val detailEntry = uiState.value.encyclopediaDetail?.entry
        // A blank Chinese name falls back to the English one; a missing Chinese name uses the generic title
        Text(text = detailEntry?.nameZh?.ifBlank { detailEntry?.nameEn?.ifBlank { "百科详情" } ?: "百科详情" } ?: "百科详情", fontWeight = FontWeight.Black)
    } else {
        Text(text = detailTitle, fontWeight = FontWeight.Black)
    }
}
