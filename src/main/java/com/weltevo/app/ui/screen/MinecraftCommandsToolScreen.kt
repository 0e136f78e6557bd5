/*
 * Builds a Bedrock command reference from the server's catalog. Each composition narrows the
 * catalog to Bedrock entries, then filters those locally by keyword and category, with no server
 * call. It shows a summary card, a browser card, a header and one card per matching command in a
 * lazy column. The keyword, selected category and expanded command are remembered state, while the
 * lists derived from them are recomputed on each composition. A command stays expanded while its
 * key matches the selection, and only one can match at a time; the catalog changes only through
 * onQuery.
 */
package com.weltevo.app.ui.screen

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.CommandCategoryItem
import com.weltevo.app.data.MinecraftCommandItem

/** Chinese names of the catalog's category ids, for categories the server names in English. */
private val commandCategoryNames = mapOf(
    "player" to "玩家", "world" to "世界", "entity" to "实体", "block" to "方块",
    "item" to "物品", "admin" to "管理", "server" to "服务器", "other" to "其他",
)

/** A category's display name: [name] when it is already Chinese, else the Chinese name of [id], else [name] or [id]. */
internal fun toChineseCommandCategory(name: String, id: String): String =
    name.takeIf { text -> text.any { it.code in 0x4E00..0x9FFF } }
        ?: commandCategoryNames[id.lowercase()]
        ?: name.ifBlank { id }

/** The key that tells a command apart in the list and marks it selected. */
internal fun keyForCommand(item: MinecraftCommandItem): String = "${item.edition}:${item.categoryId}:${item.command}:${item.usage}"

/**
 * The Bedrock commands browser: the catalog's Bedrock commands (edition "bedrock" or "all"),
 * filtered here by the search text and the selected category; tapping a command shows its details.
 * [onQuery] (keyword, category, edition) reloads the catalog from the server.
 */
@Composable
fun MinecraftCommandsToolScreen(
    loading: Boolean,
    categories: List<CommandCategoryItem>,
    commands: List<MinecraftCommandItem>,
    errorMessage: String?,
    onQuery: (String?, String?, String?) -> Unit,
) {
    // Passed on to the command cards, which use it for the clipboard and the toast.
    val context = LocalContext.current
    // Raw text as typed; it is trimmed only when filtering, so the field keeps what the user
    // entered.
    val keyword = remember { mutableStateOf("") }
    // Null means no category filter, so every Bedrock category is shown.
    val selectedCategory = remember { mutableStateOf<String?>(null) }
    // Holds keyForCommand of the expanded card, or null when none is expanded; tapping a card is
    // expected to write its key here.
    val selectedCommandKey = remember { mutableStateOf<String?>(null) }
    // Entries marked "all" count as Bedrock too, so only commands whose edition is neither
    // "bedrock" nor "all" are left out.
    val bedrockItems = commands.filter { it.edition == "bedrock" || it.edition == "all" }
    // Keeps the server's category order but hides any category that has no Bedrock command, so no
    // chip leads to an empty list.
    val bedrockCategories = categories.filter { category -> bedrockItems.any { it.categoryId == category.id } }
    // Trimming makes a keyword of only spaces act as an empty search, which matches everything.
    val search = keyword.value.trim()
    // Both conditions must hold. For example, category null with search "tp" keeps any command
    // whose command, usage or description contains "tp" in any case, such as "TP" in a
    // description.
    val filteredItems = bedrockItems.filter { item ->
        (selectedCategory.value == null || item.categoryId == selectedCategory.value) &&
            (search.isEmpty() || listOf(item.command, item.usage, item.description).any { it.contains(search, ignoreCase = true) })
    }
    // The cast assumes every entry handed back is a MinecraftCommandItem.
    val itemKey = BedrockItemKey({ keyForCommand(it as MinecraftCommandItem) }, filteredItems)
    val itemContent = BedrockCommandItemContent(filteredItems, context, selectedCommandKey)
    ToolCanvas(toolTitle(ToolRoute.MinecraftCommands)) {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item(key = "hero") {
                // The counts come from all Bedrock commands, not the filtered ones, so searching
                // does not change the summary.
                with(MinecraftCommandsHeroItem(bedrockItems, bedrockCategories, bedrockItems.count { it.example.isNotBlank() })) { Content() }
            }
            item(key = "browser") {
                // Takes the mutable state holders themselves rather than their values, so the
                // section can write keyword, category and selection.
                BedrockCommandBrowserSection(keyword, bedrockCategories, filteredItems, loading, errorMessage, selectedCategory, onQuery, selectedCommandKey)(this)
            }
            item(key = "header") { BedrockCommandsHeader(filteredItems)(this) }
            // Keys must be unique within the lazy list, and Compose rejects duplicates.
            // keyForCommand strings always contain colons, so they cannot clash with "hero",
            // "browser" or "header", but two commands that share edition, category, command and
            // usage would get the same key. If itemKey gives null, the index is used instead.
            items(
                count = filteredItems.size,
                key = { index -> itemKey(index) ?: index },
                contentType = BedrockItemContentType(BedrockItemsNoContentType, filteredItems),
            ) { index -> itemContent(this, index) }
        }
    }
}

/** The catalog's size: Bedrock commands, categories and commands that come with an example. */
@Composable
internal fun BedrockCommandHeroCard(commandCount: Int, categoryCount: Int, exampleReadyCount: Int) {
    // Shows a section header and then the three counts in one row.
    MinecraftCard {
        MinecraftSectionHeader("基岩版指令速查", "语法、参数、权限和示例，一页查全。")
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Text("$commandCount 条指令", fontWeight = FontWeight.Bold)
            Text("$categoryCount 个分类", fontWeight = FontWeight.Bold)
            Text("$exampleReadyCount 条带示例", fontWeight = FontWeight.Bold)
        }
    }
}

/** The search field, category chips, result count, error, and the sync and reset buttons. */
@Composable
internal fun BedrockCommandBrowserCard(
    keyword: String,
    onKeywordChange: (String) -> Unit,
    bedrockCategories: List<CommandCategoryItem>,
    selectedCategory: String?,
    filteredCount: Int,
    loading: Boolean,
    errorMessage: String?,
    onCategoryChange: (String?) -> Unit,
    onOpenBedrock: () -> Unit,
    onReset: () -> Unit,
) {
    MinecraftCard {
        // Every keystroke goes to onKeywordChange, so filtering updates as the user types.
        OutlinedTextField(
            value = keyword,
            onValueChange = onKeywordChange,
            label = { Text("搜索指令、用法或说明") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The "all" chip comes first and is drawn once, ahead of one chip per category index.
            item { with(BedrockAllCategoryItem(selectedCategory, onCategoryChange)) { Content() } }
            items(bedrockCategories.size) { index ->
                with(BedrockCommandCategoryItem(bedrockCategories, selectedCategory, onCategoryChange)) { Content(index) }
            }
        }
        // Shows the local filter count, not the size of the server catalog.
        Text("当前筛选 $filteredCount 条", style = MaterialTheme.typography.bodySmall)
        // Appears only while errorMessage is non-null.
        errorMessage?.let { ToolMessage(it, isError = true) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Disabled while loading, so a sync cannot be started again until the current load
            // finishes.
            Button(onClick = onOpenBedrock, enabled = !loading) { with(BedrockSyncLabel(loading)) { Content() } }
            OutlinedButton(onClick = onReset) { Text("重置筛选") }
        }
    }
}

/** One command: its name, category and usage; when [selected] also its details and a copy button. */
@Composable
internal fun BedrockCommandListCard(item: MinecraftCommandItem, selected: Boolean, context: Context, onClick: () -> Unit) {
    // The whole card is the tap target, and its color shows whether it is selected.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerLow,
        ),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("/${item.command}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // With name "Player" and id "PLAYER", the name has no CJK character, so "player" is
            // looked up and "玩家" is shown. With name "Misc" and id "misc", neither test matches
            // and "Misc" is shown.
            Text(toChineseCommandCategory(item.categoryName, item.categoryId), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
            Text(item.usage, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
            // Optional fields are shown only when they are not blank, so an empty field leaves no
            // empty label.
            if (selected) {
                Text(item.description, style = MaterialTheme.typography.bodyMedium)
                if (item.params.isNotBlank()) Text("参数：${item.params}", style = MaterialTheme.typography.bodySmall)
                if (item.example.isNotBlank()) Text("示例：${item.example}", fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
                if (item.permission.isNotBlank()) Text("权限等级：${item.permission}", style = MaterialTheme.typography.bodySmall)
                // Copies the example, or the usage when the example is blank. If the clipboard
                // service is null, the safe call skips copying.
                TextButton(onClick = {
                    context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("command", item.example.ifBlank { item.usage }))
                    Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
                }) { Text("复制指令") }
            }
        }
    }
}
