/*
 * Renders the rankings tab: a horizontally scrolling dock of FilterChips, one per RankingPage,
 * above a lazy list for the chosen category. RankingsTabScreen maps the selected index to a page,
 * then picks that page's section from MobileRankingPayload and its own LazyListState. Skins have
 * their own data shape and take a separate path. Two effects drive loading: one calls
 * onEnsureLoaded when the category or its emptiness changes, the other watches the list's layout
 * and calls onLoadMore on reaching the end. resourceRanking and skinRanking turn items into UI
 * models, then emit a loading card, an empty card, or a hero, ranked rows and a footer.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.MobileRankingPayload
import com.weltevo.app.data.ResourceCategory
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ResourceRankingSection
import com.weltevo.app.data.SkinItem
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.LazyCoverImage

/** The ranking lists in dock order, each with the API category slug it loads. */
internal enum class RankingPage(val category: String, val shortTitle: String) {
    /**
     * Declaration order is the dock order, and the ordinal is the page index the caller stores, so
     * reordering entries changes which list a saved index opens.
     */
    Mods("mod", "附加包"),
    Maps("map", "地图"),
    ResourcePacks("resource_pack", "资源包"),
    Shaders("shader", "光影"),
    Skins("skin", "皮肤"),
}

/**
 * The rankings tab: a dock of the five categories over the selected category's list, its leader as
 * a hero and the rest ranked from 2. Selecting a category asks for its first page; reaching the
 * list's end asks for the next page while the category has more.
 */
@Composable
internal fun RankingsTabScreen(
    rankingData: MobileRankingPayload,
    resourceCategories: List<ResourceCategory>,
    rankingHasMore: Map<String, Boolean>,
    rankingLoading: Map<String, Boolean>,
    rankingLoadingMore: Map<String, Boolean>,
    selectedRankingPage: Int,
    onSelectedPageChange: (Int) -> Unit,
    rankingModsListState: LazyListState,
    rankingMapsListState: LazyListState,
    rankingResourcePacksListState: LazyListState,
    rankingShadersListState: LazyListState,
    rankingSkinsListState: LazyListState,
    onEnsureLoaded: (String) -> Unit,
    onLoadMore: (String) -> Unit,
    onOpenResource: (ResourceItem) -> Unit,
    onOpenSkin: (SkinItem) -> Unit,
) {
    // selectedRankingPage must be 0 to 4; entries[] throws for any other index.
    val page = RankingPage.entries[selectedRankingPage]
    val category = page.category
    val section = when (page) {
        RankingPage.Mods -> rankingData.mods
        RankingPage.Maps -> rankingData.maps
        RankingPage.ResourcePacks -> rankingData.resourcePacks
        RankingPage.Shaders -> rankingData.shaders
        // Skins have no ResourceRankingSection; null here routes the list to skinRanking below.
        RankingPage.Skins -> null
    }
    // Asked again when a refresh leaves the category empty (its start-up path fetches no rankings).
    val empty = section?.items?.isEmpty() ?: rankingData.skins.items.isEmpty()
    // Keyed on category and emptiness, so onEnsureLoaded runs on entering a category and again
    // when its list flips between empty and filled, not on each recomposition.
    LaunchedEffect(category, empty) { onEnsureLoaded(category) }
    // Slug-to-name maps are rebuilt only when the category list changes; children are flattened
    // into one map, and for duplicate slugs associate keeps the last name.
    val lookup = remember(resourceCategories) {
        RankingResourceCategoryLookup(
            typeLabels = resourceCategories.associate { it.slug to it.name },
            subTypeLabels = resourceCategories.flatMap { it.children }.associate { it.slug to it.name },
        )
    }
    // Each page has its own state from the caller, so switching tabs restores that list's scroll
    // position instead of sharing one offset.
    val listState = when (page) {
        RankingPage.Mods -> rankingModsListState
        RankingPage.Maps -> rankingMapsListState
        RankingPage.ResourcePacks -> rankingResourcePacksListState
        RankingPage.Shaders -> rankingShadersListState
        RankingPage.Skins -> rankingSkinsListState
    }
    // A missing map entry counts as false, so a category never requested shows neither loading nor
    // more to come.
    val loading = rankingLoading[category] == true
    val loadingMore = rankingLoadingMore[category] == true
    val hasMore = rankingHasMore[category] == true
    // rememberUpdatedState lets the long-running collector below read the latest flag without
    // restarting the effect each time loading toggles.
    val canLoadMore by rememberUpdatedState(hasMore && !loadingMore)
    // Each new layout says whether its last item is shown; a list that reaches its end with more
    // to come asks for the next page.
    LaunchedEffect(listState, category) {
        // The pair includes totalItemsCount because snapshotFlow drops equal values. If a page
        // arrives while the user is still at the end, atEnd stays true but the count changes, say
        // from 22 to 42, so a new value is emitted and the next page is asked for.
        snapshotFlow {
            val info = listState.layoutInfo
            // An empty list has totalItemsCount 0 and no visible items, so null is compared with
            // -1 and atEnd is false.
            info.totalItemsCount to (info.visibleItemsInfo.lastOrNull()?.index == info.totalItemsCount - 1)
        }.collect { (_, atEnd) -> if (atEnd && canLoadMore) onLoadMore(category) }
    }
    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            RankingPage.entries.forEach { entry ->
                FilterChip(
                    selected = entry == page,
                    onClick = { onSelectedPageChange(entry.ordinal) },
                    label = { Text(entry.shortTitle) },
                    leadingIcon = { RankingFilterDockIcon(entry)() },
                )
            }
        }
        LazyColumn(
            state = listState,
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            if (section != null) {
                resourceRanking(section, lookup, loading, loadingMore, hasMore, onOpenResource)
            } else {
                skinRanking(rankingData, loading, loadingMore, hasMore, onOpenSkin)
            }
        }
    }
}

/** A resource category's list: loading or empty card, else hero, rows and footer. */
private fun LazyListScope.resourceRanking(
    section: ResourceRankingSection,
    lookup: RankingResourceCategoryLookup,
    loading: Boolean,
    loadingMore: Boolean,
    hasMore: Boolean,
    onOpenResource: (ResourceItem) -> Unit,
) {
    // Each type slug shows its top-level name, else its subcategory name, else the raw slug; an
    // item typed ["x"] with no match shows "x".
    val models = section.items.map { item ->
        val types = item.type.joinToString(" / ") { lookup.typeLabels[it] ?: lookup.subTypeLabels[it] ?: it }
        // Only the types part can be blank, since an item with no types joins to "". The filter
        // drops it, so the line starts with the download count rather than a separator.
        RankingResourceUiModel(
            item = item,
            coverUrl = absoluteUrl(item.coverImage),
            metaText = listOf(types, "${item.downloads} 下载", "${item.likesCount} 赞").filter { it.isNotBlank() }.joinToString(" · "),
        )
    }
    when {
        // The loading card shows only while there are no items; during paging the existing rows
        // stay and the footer reports loading.
        models.isEmpty() && loading -> item { RankingResourceLoadingItem(section.title)(this) }
        models.isEmpty() -> item { RankingResourceEmptyItem(section.title)(this) }
        else -> {
            item(key = "hero") { RankingResourceHeroItem(models.first(), onOpenResource)(this) }
            // The leader is taken out of the row list, so the row at index 0 is rank 2.
            val rest = models.drop(1)
            val rowContent = RankingResourceItemContent(rest, onOpenResource)
            // Row keys are the resource ids and must be unique within the section, because
            // LazyColumn rejects duplicate keys; the hero and the footer use fixed string keys.
            items(
                count = rest.size,
                key = RankingResourceItemKey({ _, model -> model.item.id }, rest),
                contentType = RankingResourceContentType(rest),
            ) { index -> rowContent(this, index) }
            item(key = "footer") { RankingResourceFooterItem(loadingMore, hasMore)(this) }
        }
    }
}

/** The skin list: loading or empty card, else hero, rows and footer. */
private fun LazyListScope.skinRanking(
    rankingData: MobileRankingPayload,
    loading: Boolean,
    loadingMore: Boolean,
    hasMore: Boolean,
    onOpenSkin: (SkinItem) -> Unit,
) {
    val section = rankingData.skins
    // A skin whose author or nickname is null simply leaves that part out of the meta line.
    val models = section.items.map { skin ->
        RankingSkinUiModel(
            item = skin,
            previewUrl = absoluteUrl(skin.bodyPreviewPath ?: skin.previewPath),
            metaText = listOfNotNull(skin.author?.nickname, "${skin.downloads} 下载", "${skin.likes} 赞").joinToString(" · "),
        )
    }
    when {
        models.isEmpty() && loading -> item { RankingSkinLoadingItem(section.title)(this) }
        models.isEmpty() -> item { RankingSkinEmptyItem(section.title)(this) }
        else -> {
            item(key = "hero") { RankingSkinHeroItem(models.first(), onOpenSkin)(this) }
            // index counts from the second skin, so its rank is index + 2; the click lambda is
            // remembered per skin so a row doesn't get a new lambda on every recomposition.
            itemsIndexed(models.drop(1), key = { _, model -> model.item.id }) { index, skin ->
                val onClick = remember(onOpenSkin, skin) { RankingSkinRowClick(onOpenSkin, skin) }
                RankingRow(index + 2, skin.previewUrl, skin.item.name, skin.metaText, onClick, sharp = true)
            }
            item(key = "footer") { RankingFooter(isLoadingMore = loadingMore, hasMore = hasMore) }
        }
    }
}

/** The list's last line: loading the next page, more to come, or the end. */
@Composable
internal fun RankingFooter(isLoadingMore: Boolean, hasMore: Boolean) {
    Text(
        text = when {
            // Order matters here: an in-flight request wins over hasMore, and only with neither
            // does the footer say the end is reached.
            isLoadingMore -> "正在加载更多…"
            hasMore -> "上滑加载更多"
            else -> "已经到底了"
        },
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
    )
}

/** A card holding one line of state, such as loading or empty. */
@Composable
internal fun RankingStateCard(text: String) {
    Card(Modifier.fillMaxWidth()) {
        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            Text(text, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** The first-ranked resource: a wide cover with its title and meta line. */
@Composable
internal fun ResourceRankingHero(leader: RankingResourceUiModel, onClick: () -> Unit) {
    RankingHero(leader.coverUrl, leader.item.title, leader.metaText, onClick, sharp = false)
}

/** The first-ranked skin: its body preview with its name and meta line. */
@Composable
internal fun SkinRankingHero(leader: RankingSkinUiModel, onClick: () -> Unit) {
    // sharp true fits the whole preview inside the frame instead of cropping it.
    RankingHero(leader.previewUrl, leader.item.name, leader.metaText, onClick, sharp = true)
}

/** A resource ranked [index] (2 and on): rank, cover, title and meta line. */
@Composable
internal fun ResourceRankingRow(index: Int, resource: RankingResourceUiModel, onClick: () -> Unit) {
    RankingRow(index, resource.coverUrl, resource.item.title, resource.metaText, onClick, sharp = false)
}

/**
 * Shared card for a list's leader: a 16:9 image, a fixed top-one label, then title and meta text;
 * sharp picks Fit over Crop and is also passed on to LazyCoverImage.
 */
@Composable
private fun RankingHero(imageUrl: String?, title: String, metaText: String, onClick: () -> Unit, sharp: Boolean) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        LazyCoverImage(
            model = imageUrl,
            contentDescription = title,
            modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
            contentScale = if (sharp) ContentScale.Fit else ContentScale.Crop,
            sharp = sharp,
        )
        Column(Modifier.padding(16.dp)) {
            Text("TOP 1", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            Text(title, style = MaterialTheme.typography.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(metaText, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Shared row for ranks 2 and on; the rank sits in a fixed 32 dp column so covers and titles line
 * up whatever the digit count, and the text column takes the remaining width.
 */
@Composable
private fun RankingRow(rank: Int, imageUrl: String?, title: String, metaText: String, onClick: () -> Unit, sharp: Boolean) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "$rank",
                modifier = Modifier.width(32.dp),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary,
            )
            LazyCoverImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.size(56.dp),
                contentScale = if (sharp) ContentScale.Fit else ContentScale.Crop,
                sharp = sharp,
            )
            Column(Modifier.padding(start = 12.dp).weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(metaText, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
