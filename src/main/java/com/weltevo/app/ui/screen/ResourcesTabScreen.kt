package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.DownloadLink
import com.weltevo.app.data.ResourceCategory
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.UploadImagePayload
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.data.displayImage
import com.weltevo.app.data.displayTitle

/** The list's sort keys (sent as the sort parameter) and their names. */
private val RESOURCE_SORT_OPTIONS = listOf("hot" to "最热", "latest" to "最新", "updated_at" to "最近更新")

private val FEATURED_ACCENTS = listOf(Color(0xFF2E9E5B), Color(0xFF3C6FE0), Color(0xFFE0782E), Color(0xFF8E5BE8))

/** The audit states a submission comes back with, as shown to the user. */
private fun resourceAuditStatusLabel(status: String): String = when (status) {
    "published" -> "已发布"
    "rejected" -> "未通过审核"
    else -> "待审核"
}

/**
 * The Resources tab: search, featured slides, type and sub-type filters with the sort, the page of
 * [resources] with its pager, and the submission form with its progress and audit state. A
 * resource tap goes to [onDownloadSuccess], the caller's resource opener. [pendingRejectedResourceEdit]
 * opens the form pre-filled and is then handed back through [onClearPendingResourceEdit].
 */
@Composable
internal fun ResourcesTabScreen(
    resources: List<ResourceItem>,
    featuredResources: List<ResourceItem>,
    featuredLoading: Boolean,
    resourceSearchQuery: String,
    resourceListState: LazyListState,
    resourceCategories: List<ResourceCategory>,
    resourceRatingGradeMap: Map<Int, String>,
    selectedResourceTypeSlug: String?,
    selectedResourcePlatformSlug: String?,
    selectedResourceSort: String,
    resourcePage: Int,
    resourceTotalPages: Int,
    onClearResourceCategoryFilters: () -> Unit,
    onSearchResources: (String) -> Unit,
    onSelectResourceType: (String) -> Unit,
    onSelectResourcePlatform: (String?) -> Unit,
    onSelectSort: (String) -> Unit,
    onPrevPage: () -> Unit,
    onNextPage: () -> Unit,
    onDownloadSuccess: (ResourceItem) -> Unit,
    resourcePublishSubmitting: Boolean,
    resourcePublishProgress: String?,
    resourcePublishAuditStatus: String?,
    resourcePublishFeedback: String?,
    resourcePublishFeedbackIsError: Boolean,
    resourcePublishLoggedIn: Boolean,
    pendingRejectedResourceEdit: ResourceItem?,
    onSubmitBedrockMapResource: (Int?, String, String, String, List<Int>, List<DownloadLink>, UploadImagePayload?, List<UploadImagePayload>, String) -> Unit,
    onClearResourcePublishFeedback: () -> Unit,
    onClearPendingResourceEdit: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val sortSheetVisible = remember { mutableStateOf(false) }
    val publishFormVisible = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<ResourceItem?>(null) }
    LaunchedEffect(pendingRejectedResourceEdit) {
        pendingRejectedResourceEdit?.let {
            editing.value = it
            publishFormVisible.value = true
            onClearPendingResourceEdit()
        }
    }
    val selectedCategory = resourceCategories.firstOrNull { it.slug == selectedResourceTypeSlug }
    val subTypeFilter = selectedCategory?.takeIf { it.children.isNotEmpty() }?.let { category ->
        ResourceSubTypeFilterConfig("${category.name} · 适用平台", category.children.map { it.groupName }.toSet())
    }
    val subTypeOptions = selectedCategory?.children.orEmpty()
        .filter { subTypeFilter?.allowedGroups?.contains(it.groupName) == true }
        .map { it.slug to it.name }
    val slides = featuredResources.mapIndexed { index, item ->
        HeroSlideData(item.type.firstOrNull() ?: "精选", FEATURED_ACCENTS[index % FEATURED_ACCENTS.size], item)
    }
    val cards = resources.map { item ->
        ResourceCardUiModel(
            item = item,
            resourceGrade = resourceRatingGradeMap[item.id],
            coverImageUrl = absoluteUrl(item.displayImage),
            categoryText = item.type.joinToString(" · "),
            titleLines = ResourceTitleLines(item.title.ifBlank { item.displayTitle }, item.titleEn),
        )
    }
    LazyColumn(
        state = resourceListState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("基岩版资源", Modifier.weight(1f), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Black)
                FilledTonalButton(
                    onClick = { editing.value = null; publishFormVisible.value = true },
                    enabled = resourcePublishLoggedIn && !resourcePublishSubmitting,
                ) { Text(if (resourcePublishLoggedIn) "投稿资源" else "登录后投稿") }
            }
        }
        if (resourcePublishSubmitting || resourcePublishFeedback != null) {
            item {
                DetailPanel(Modifier.padding(horizontal = 16.dp)) {
                    Text(
                        resourcePublishProgress ?: resourcePublishFeedback.orEmpty(),
                        color = if (resourcePublishFeedbackIsError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                    )
                    resourcePublishAuditStatus?.let { Text("审核状态：${resourceAuditStatusLabel(it)}", fontWeight = FontWeight.Bold) }
                    if (!resourcePublishSubmitting) TextButton(onClick = onClearResourcePublishFeedback) { Text("知道了") }
                }
            }
        }
        item { ResourcesTabSearchItem(resourceSearchQuery, onSearchResources) }
        item { ResourcesTabFeaturedItem(slides, featuredLoading, onDownloadSuccess) }
        item {
            ResourceFilterDockItem(
                typeOptions = resourceCategories.map { it.slug to it.name },
                selectedTypeSlug = selectedResourceTypeSlug,
                resourceSubTypeFilter = subTypeFilter,
                addOnSubTypeOptions = subTypeOptions,
                selectedPlatformSlug = selectedResourcePlatformSlug,
                selectedSortLabel = RESOURCE_SORT_OPTIONS.firstOrNull { it.first == selectedResourceSort }?.second ?: selectedResourceSort,
                onSelectAll = onClearResourceCategoryFilters,
                onSelectType = onSelectResourceType,
                onSelectPlatform = onSelectResourcePlatform,
                sortSheetVisible = sortSheetVisible,
            )
        }
        if (cards.isEmpty()) item { Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { Text("暂无资源") } }
        ResourceItemContent(cards, { it.item.id }) { item -> item?.let(onDownloadSuccess) }
        item {
            Box(Modifier.padding(horizontal = 16.dp)) {
                ResourcePagerItem(resourcePage, resourceTotalPages, onPrevPage, scope, resourceListState, onNextPage)
            }
        }
    }
    if (sortSheetVisible.value) {
        AlertDialog(
            onDismissRequest = { sortSheetVisible.value = false },
            title = { Text("排序方式") },
            text = {
                Column {
                    RESOURCE_SORT_OPTIONS.forEach { (key, label) ->
                        TextButton(onClick = { sortSheetVisible.value = false; onSelectSort(key) }) {
                            Text(if (key == selectedResourceSort) "✓ $label" else label)
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { sortSheetVisible.value = false }) { Text("关闭") } },
        )
    }
    if (publishFormVisible.value) {
        ResourcePublishDialog(resourceCategories, editing.value, onSubmitBedrockMapResource) { publishFormVisible.value = false }
    }
}
