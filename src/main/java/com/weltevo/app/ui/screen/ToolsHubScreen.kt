/*
 * Builds the tools hub. A fixed list of ToolHubItem entries, each with a category key and a caller
 * callback, is filtered by the selected category. The result is shown in a LazyColumn of header,
 * featured card, category dock and tool stream. The category selection is the only local state.
 * The featured card always takes the first tool of the unfiltered list, so it stays the same
 * whatever category is picked. Three stateless composables follow: a category chip row, a featured
 * hero card and a stream card, each drawn from plain values and a callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The hub's categories; "all" shows every tool. */
private val toolHubCategories = listOf(
    ToolHubCategory("all", "全部", "check_one.svg"),
    ToolHubCategory("player", "玩家与皮肤", "player_skin.svg"),
    ToolHubCategory("server", "服务器与指令", "world.svg"),
    ToolHubCategory("world", "地图与建筑", "litematic_cube.svg"),
    ToolHubCategory("game", "趣味玩法", "play.svg"),
)

/**
 * The tools hub (Home's 工具 tab): a header, the featured tool, the category dock and the stream of
 * tools in the selected category. Each entry runs its callback; the caller decides how a tool opens.
 */
@Composable
fun ToolsHubScreen(
    onOpenPlayerSkin: () -> Unit,
    onOpenServerStatus: () -> Unit,
    onOpenMinecraftCommands: () -> Unit,
    onOpenLitematicReader: () -> Unit,
    onOpenSeeds: () -> Unit,
    onOpenSkinEditor: () -> Unit,
    onOpenWordle: () -> Unit,
) {
    // The list is rebuilt on every recomposition, so each entry holds the latest callback passed
    // in. Three titles come from toolTitle, so they match those tools' page headers.
    val tools = listOf(
        ToolHubItem("player_skin.svg", toolTitle(ToolRoute.PlayerSkin), "输入 Java 版玩家名或 UUID，渲染头像、头部、身体或全身图。", "player", onOpenPlayerSkin),
        ToolHubItem("skin_editor_brush.svg", "皮肤编辑器", "逐像素绘制、填色和预览自己的皮肤。", "player", onOpenSkinEditor),
        ToolHubItem("world.svg", "服务器状态查询", "查询 Java / 基岩版服务器的在线人数、版本和 MOTD。", "server", onOpenServerStatus),
        ToolHubItem("minecraft_commands.svg", toolTitle(ToolRoute.MinecraftCommands), "按分类搜索基岩版指令，查看语法、参数和示例。", "server", onOpenMinecraftCommands),
        ToolHubItem("litematic_cube.svg", toolTitle(ToolRoute.LitematicReader), "读取 .litematic 蓝图，按层查看结构和材料清单。", "world", onOpenLitematicReader),
        ToolHubItem("world.svg", "种子库", "浏览玩家分享的世界种子和坐标。", "world", onOpenSeeds),
        ToolHubItem("play.svg", "每日猜词", "根据属性反馈或图片线索猜出我的世界里的目标。", "game", onOpenWordle),
    )
    // The selection starts at "all" and survives recomposition.
    val selectedCategory = remember { mutableStateOf("all") }
    // "all" keeps every tool; any other key keeps only tools with that categoryKey. For example,
    // "server" keeps two entries, "game" keeps one.
    val items = tools.filter { selectedCategory.value == "all" || it.categoryKey == selectedCategory.value }
    val itemContent = ToolsHubItemContent(items, toolHubCategories)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Fixed keys keep the header, featured card and dock as stable items when the stream below
        // changes.
        item(key = "header") { ModernSectionHeader("工具箱", "实用工具", "皮肤、服务器、指令和建筑工具，点开即用。") }
        // Reads the full list, not the filtered one, so the featured tool is the first entry, the
        // player skin tool, in every category.
        item(key = "featured") { ToolsHubFeaturedItem(tools.first())(this) }
        item(key = "dock") { ToolsHubCategoryDock(toolHubCategories, selectedCategory)(this) }
        // The count, key and contentType all read the filtered items, so the indexes line up with
        // itemContent.
        items(
            count = items.size,
            key = ToolsHubItemKey({ (it as ToolHubItem).title }, items),
            contentType = ToolsHubItemContentType(ToolsHubNoKey, items),
        ) { index -> itemContent(this, index) }
    }
}

/** A scrolling row of the hub's categories; tapping one selects it. */
@Composable
internal fun ToolCategoryDock(
    categories: List<ToolHubCategory>,
    selectedCategory: String,
    onCategorySelected: (String) -> Unit,
) {
    // Chips are keyed by category key. A chip is selected when its key string equals
    // selectedCategory, and a tap reports that key, not the title.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(categories, key = { it.key }) { category ->
            FilterChip(
                selected = category.key == selectedCategory,
                onClick = { onCategorySelected(category.key) },
                label = { Text(category.title) },
                leadingIcon = { ToolCategoryIcon(category)() },
            )
        }
    }
}

/** The featured tool: a large card with its icon, title, summary and an open button. */
@Composable
internal fun ToolFeaturedHero(tool: ToolHubItem, onClick: () -> Unit) {
    // The hero sits on primaryContainer to stand apart from the surfaceContainerLow stream cards.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                ToolFeaturedHeroIcon(tool)()
                Text("精选工具", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            }
            Text(tool.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text(tool.summary, style = MaterialTheme.typography.bodyMedium)
            // Only this button calls onClick; the hero card itself is not clickable.
            Button(onClick = onClick) { Text("立即使用") }
        }
    }
}

/** One tool in the stream: its icon, title, [categoryTitle] and summary; the whole card opens it. */
@Composable
internal fun ToolStreamCard(item: ToolHubItem, categoryTitle: String, onClick: () -> Unit) {
    // Unlike the hero, the whole stream card is clickable and has no separate button.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon sits in a fixed 36dp box, so titles line up across cards whatever the
            // icon's own size.
            Box(Modifier.size(36.dp)) { ToolStreamIcon(item)() }
            // weight(1f) gives the text column all the leftover width, pushing the arrow icon to
            // the card's end.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(item.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Text(categoryTitle, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                Text(item.summary, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            ToolStreamArrowIcon(item)()
        }
    }
}
