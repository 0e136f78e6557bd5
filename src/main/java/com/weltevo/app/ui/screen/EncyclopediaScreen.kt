/*
 * Shows either one encyclopedia entry or the paged index of a dataset, depending on whether the
 * caller has set both activeType and activeSlug. The selected dataset and page live here as
 * MutableState handed to the index, so its chips write them directly; changing the dataset resets
 * the page and starts loadIndex through a LaunchedEffect. The index splits entries into pages of
 * twelve and rows of three. The detail lays out header, sections, tables, gallery, related
 * entries, links and source as lazy items, in an order the related-links scroll depends on.
 */
package com.weltevo.app.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.EncyclopediaBiomeThumbVariant
import com.weltevo.app.data.EncyclopediaDetailPayload
import com.weltevo.app.data.EncyclopediaDetailSection
import com.weltevo.app.data.EncyclopediaDetailTable
import com.weltevo.app.data.EncyclopediaIndexPayload
import com.weltevo.app.data.buildEncyclopediaBiomeThumbUrl
import com.weltevo.app.ui.LazyCoverImage
import com.weltevo.app.ui.encyclopediaDatasetTypes
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Entries on one index page (four rows of three). */
private const val ENCYCLOPEDIA_PAGE_SIZE = 12

/** The chip names of the datasets in [encyclopediaDatasetTypes]. */
private val encyclopediaDatasetLabels = mapOf(
    "mobs" to "生物", "items" to "物品", "blocks" to "方块", "biomes" to "生物群系", "enchantments" to "魔咒",
    "potions" to "药水", "status-effects" to "状态效果", "structures" to "结构", "trades" to "交易",
    "mechanics" to "机制", "advancements" to "进度", "achievements" to "成就", "game-rules" to "游戏规则",
    "block-states" to "方块状态", "entities" to "实体", "block-entities" to "方块实体", "attributes" to "属性",
    "statistics" to "统计", "damage-types" to "伤害类型", "particles" to "粒子", "scoreboards" to "记分板",
    "registries" to "注册表", "nbt-format" to "NBT 格式", "predicates" to "谓词",
)

/**
 * The encyclopedia tab: with an entry chosen ([activeType] and [activeSlug]) its detail page, where
 * back calls [clearEntry]; otherwise the paged index of the chosen dataset, loaded through
 * [loadIndex] (type, refresh). A tapped entry goes to [openEntry] (type, slug, title). The chosen
 * dataset and page live here, so they are kept while an entry is open.
 */
@Composable
fun EncyclopediaScreen(
    indexes: Map<String, EncyclopediaIndexPayload>,
    loadingTypes: Set<String>,
    errorMessages: Map<String, String>,
    activeType: String?,
    activeSlug: String?,
    detailPayload: EncyclopediaDetailPayload?,
    detailLoading: Boolean,
    detailError: String?,
    loadIndex: (String, Boolean) -> Unit,
    openEntry: (String, String, String) -> Unit,
    clearEntry: () -> Unit,
) {
    // Starts on the first dataset, so encyclopediaDatasetTypes must not be empty; the dataset
    // chips set it only to a dataset type.
    val selectedType = remember { mutableStateOf<String?>(encyclopediaDatasetTypes.first()) }
    // Keyed on the selected type, so picking another dataset recreates this state at page 0; being
    // on page 3 of one dataset gives page 0 of the next.
    val currentPage = remember(selectedType.value) { mutableStateOf(0) }
    if (activeType != null && activeSlug != null) {
        // Composed only while an entry is shown, so system back closes the entry and returns to
        // the index rather than leaving the screen.
        BackHandler(onBack = clearEntry)
        EncyclopediaDetail(activeType, activeSlug, detailPayload, detailLoading, detailError, openEntry)
    } else {
        // A null type ends the composable early and draws nothing.
        val type = selectedType.value ?: return
        // Runs on first composition and on each dataset change; it leaves composition while an
        // entry is open, so closing an entry calls loadIndex(type, false) again.
        LaunchedEffect(type) { loadIndex(type, false) }
        EncyclopediaIndex(
            index = indexes[type],
            loading = type in loadingTypes,
            error = errorMessages[type],
            selectedType = selectedType,
            currentPage = currentPage,
            onRetry = { loadIndex(type, true) },
            openEntry = openEntry,
        )
    }
}

/**
 * Draws the dataset chips, the index title block, then one of error, loading, empty, or the
 * current page of entry rows with page chips.
 */
@Composable
private fun EncyclopediaIndex(
    index: EncyclopediaIndexPayload?,
    loading: Boolean,
    error: String?,
    selectedType: MutableState<String?>,
    currentPage: MutableState<Int>,
    onRetry: () -> Unit,
    openEntry: (String, String, String) -> Unit,
) {
    val entries = index?.entries.orEmpty()
    // Ceiling division: 25 entries give (25 + 11) / 12 = 3 pages, and no entries give 0.
    val pageCount = (entries.size + ENCYCLOPEDIA_PAGE_SIZE - 1) / ENCYCLOPEDIA_PAGE_SIZE
    // The page is clamped without writing back: a stored page 5 with 3 pages shows page 2, and
    // with 0 pages the upper bound is raised to 0.
    val safePage = currentPage.value.coerceIn(0, (pageCount - 1).coerceAtLeast(0))
    // Page 2 of 25 entries drops 24 and keeps one, giving a single row of one; chunked(3) leaves a
    // shorter last row whenever the page holds fewer than a multiple of three.
    val rows = entries.drop(safePage * ENCYCLOPEDIA_PAGE_SIZE).take(ENCYCLOPEDIA_PAGE_SIZE).chunked(3)
    // Rebuilt only when the page's rows, the open callback or the type state change; called below
    // with each row's item scope and index.
    val rowContent = remember(rows, openEntry, selectedType) { EncyclopediaEntryRow(rows, openEntry, selectedType) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(key = "types") {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A dataset without a label shows its raw key; a tap sets selectedType, which
                // resets the page and starts a load.
                items(encyclopediaDatasetTypes.toList()) { type ->
                    FilterChip(
                        selected = type == selectedType.value,
                        onClick = { selectedType.value = type },
                        label = { Text(encyclopediaDatasetLabels[type] ?: type) },
                    )
                }
            }
        }
        // The title block needs only an index, so it stays above the error and loading states
        // during a reload.
        if (index != null) {
            item(key = "meta") {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(text = index.meta.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Black)
                    if (index.meta.description.isNotBlank()) Text(text = index.meta.description, style = MaterialTheme.typography.bodySmall)
                    Text(text = "共 ${entries.size} 条", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        when {
            // Error is checked first, so a failed reload shows the error and retry even while an
            // older index is held.
            error != null -> {
                item(key = "error") { EncyclopediaStateCard(error) }
                // Retry passes true as the second argument of loadIndex, unlike the automatic
                // load.
                item(key = "retry") { ToolHubCard("refresh.svg", "重新加载", "点击重新请求当前百科目录。", onRetry) }
            }
            // While loading, this card replaces the entries even if an earlier index is present.
            index == null || loading -> item(key = "loading") { EncyclopediaStateCard("正在读取百科目录…") }
            entries.isEmpty() -> item(key = "empty") { EncyclopediaStateCard("这个分类还没有条目") }
            else -> {
                items(rows.size) { rowContent(this, it) }
                // Page chips appear only when there is more than one page.
                if (pageCount > 1) item(key = "pages") { EncyclopediaPageIndicatorItem(pageCount, safePage, currentPage) }
            }
        }
    }
}

@Composable
private fun EncyclopediaDetail(
    type: String,
    slug: String,
    payload: EncyclopediaDetailPayload?,
    loading: Boolean,
    error: String?,
    openEntry: (String, String, String) -> Unit,
) {
    // The list state and coroutine scope let the related-entries button animate to the links item,
    // since animateScrollToItem suspends.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // return@LazyColumn ends the builder after the loading card, so nothing else is laid out
        // while loading.
        if (loading) {
            item { EncyclopediaStateCard("正在读取百科详情…") }
            return@LazyColumn
        }
        // Without a payload the error and a retry are shown; retry calls openEntry again, passing
        // the slug in the title position.
        if (payload == null) {
            item { EncyclopediaErrorMessageItem(error)(this) }
            item { EncyclopediaRetryItem { openEntry(type, slug, slug) }(this) }
            return@LazyColumn
        }
        val entry = payload.entry
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                LazyCoverImage(
                    model = buildEncyclopediaBiomeThumbUrl(entry.image.path, EncyclopediaBiomeThumbVariant.Detail),
                    contentDescription = entry.image.alt.ifBlank { null },
                    modifier = Modifier.fillMaxWidth().height(180.dp),
                    contentScale = ContentScale.Fit,
                    sharp = isPixelArtEncyclopediaImage(entry.image.path),
                )
                Text(text = encyclopediaEntryTitle(entry), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Black)
                if (entry.nameEn.isNotBlank()) Text(text = entry.nameEn, color = MaterialTheme.colorScheme.onSurfaceVariant)
                if (entry.summary.isNotBlank()) Text(text = entry.summary, style = MaterialTheme.typography.bodyMedium)
                payload.cards.forEach { card -> Text(text = "${card.label}：${card.value}", style = MaterialTheme.typography.bodySmall) }
            }
        }
        items(payload.sections) { section -> EncyclopediaSection(section) }
        items(payload.tables) { table -> EncyclopediaTable(table) }
        // The whole gallery is a single item, present only with images, which is the conditional 1
        // in the links index.
        if (payload.images.isNotEmpty()) {
            item { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { EncyclopediaImageGallery(payload.images) } }
        }
        // The related links come right after the related entries, whose "条目" button scrolls to them.
        val linksIndex = 1 + payload.sections.size + payload.tables.size + (if (payload.images.isEmpty()) 0 else 1) + 1
        // With 2 sections, 1 table and images, linksIndex is 1 + 2 + 1 + 1 + 1 = 6: header 0,
        // sections 1–2, table 3, gallery 4, related entries 5, links 6; the last 1 counts this
        // item, which exists whenever its button can be tapped.
        if (payload.relatedEntries.isNotEmpty()) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // "/encyclopedia/mobs/zombie" yields "mobs"; an empty canonical path yields a
                    // blank folder and falls back to the current type.
                    EncyclopediaRelatedEntries(
                        entries = payload.relatedEntries,
                        // A related entry's dataset is the folder of its canonical path, /encyclopedia/{type}/{slug}.
                        onOpenEntry = { related ->
                            val relatedType = related.canonicalPath.substringBeforeLast('/').substringAfterLast('/').ifBlank { type }
                            openEntry(relatedType, related.slug, encyclopediaEntryTitle(related))
                        },
                        onOpenRelatedLinks = { scope.launch { listState.animateScrollToItem(linksIndex) } },
                    )
                }
            }
        }
        // this@item names the lazy item scope explicitly because inside Column the plain this is
        // the ColumnScope.
        item { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { EncyclopediaRelatedLinksItem(entry)(this@item) } }
        item { EncyclopediaSourceRows(entry.source) }
    }
}

/** A text section: its paragraphs, its bullet items, then its titled subsections. */
@Composable
private fun EncyclopediaSection(section: EncyclopediaDetailSection) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(text = section.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        section.paragraphs.forEach { Text(text = it, style = MaterialTheme.typography.bodyMedium) }
        section.items.forEach { Text(text = "• $it", style = MaterialTheme.typography.bodyMedium) }
        // Subsections show only their title and bullet items.
        section.subsections.forEach { sub ->
            Text(text = sub.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            sub.items.forEach { Text(text = "• $it", style = MaterialTheme.typography.bodyMedium) }
        }
    }
}

/** A table: its header row, then each row, given as a list of cells or as an object keyed by header. */
@Composable
private fun EncyclopediaTable(table: EncyclopediaDetailTable) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        if (table.title.isNotBlank()) Text(text = table.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        EncyclopediaTableRow(table.headers, header = true)
        // Array rows map cell by cell; object rows are read in header order, so missing keys
        // become empty cells and extra keys are dropped (headers [a, b] with {"b":"2"} give ["",
        // "2"]); any other value becomes one cell, and non-primitive cells become empty text.
        table.rows.forEach { row ->
            val cells = when (row) {
                is JsonArray -> row.map { (it as? JsonPrimitive)?.content.orEmpty() }
                is JsonObject -> table.headers.map { (row[it] as? JsonPrimitive)?.content.orEmpty() }
                else -> listOf((row as? JsonPrimitive)?.content.orEmpty())
            }
            // Array rows keep their own length, so one with more or fewer cells than headers
            // splits the width differently and no longer lines up.
            EncyclopediaTableRow(cells, header = false)
        }
    }
}

@Composable
private fun EncyclopediaTableRow(cells: List<String>, header: Boolean) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Every cell has weight 1, so n cells share the row width equally after the 8 dp gaps.
        cells.forEach { cell ->
            Text(
                text = cell,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall,
                fontWeight = if (header) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}
