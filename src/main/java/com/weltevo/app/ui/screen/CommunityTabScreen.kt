package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.KeyLabel
import com.weltevo.app.data.UploadImagePayload

/** The community tab's quick filters (key to label); "help" and "share" pick their subcategory. */
internal val COMMUNITY_PRIMARY_FILTERS: List<Pair<String, String>> = listOf("all" to "全部", "help" to "求助", "share" to "分享")

/** The community subcategories, in the order the category picker lists them. */
internal val COMMUNITY_SUBCATEGORIES: List<KeyLabel> = listOf(
    KeyLabel("help", "求助问答"),
    KeyLabel("share", "分享交流"),
    KeyLabel("showcase", "作品展示"),
    KeyLabel("seeds", "种子分享"),
    KeyLabel("chat", "闲聊灌水"),
)

/** One line about each community subcategory, by its key. */
internal val COMMUNITY_SUBCATEGORY_DESCRIPTIONS: Map<String, String> = mapOf(
    "help" to "遇到问题？向其他玩家求助",
    "share" to "分享心得、截图和趣事",
    "showcase" to "展示你的建筑、红石和作品",
    "seeds" to "分享好玩的世界种子",
    "chat" to "轻松聊聊游戏里的一切",
)

/**
 * The community tab: quick filters and a category picker over the subcategories, the page of
 * posts as pixel cards (open, share) with paging, and reload on failure. A rise of
 * [composerOpenSignal] asks for the post composer (a logged-out user is sent to log in); the
 * composer card opens the post form of Home on a community subcategory.
 */
@Composable
internal fun CommunityTabScreen(
    articles: List<ArticleItem>,
    listState: LazyListState,
    selectedSubcategory: String?,
    isLoading: Boolean,
    errorMessage: String?,
    discoverPage: Int,
    discoverTotalPages: Int,
    onUpdateSubcategory: (String?) -> Unit,
    onPrevPage: () -> Unit,
    onNextPage: () -> Unit,
    onReload: () -> Unit,
    onOpenArticle: (ArticleItem) -> Unit,
    onShareArticle: (ArticleItem) -> Unit,
    isLoggedIn: Boolean,
    accountName: String,
    accountAvatarUrl: String?,
    composerOpenSignal: Int,
    onRequireLoginForPublish: () -> Unit,
    submitting: Boolean,
    progress: String?,
    auditStatus: String?,
    feedback: String?,
    feedbackIsError: Boolean,
    onSubmitComposer: (String, String, String, List<UploadImagePayload>) -> Unit,
    onClearFeedback: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val feedMode = rememberSaveable { mutableStateOf(selectedSubcategory ?: "all") }
    val moreCategoriesVisible = remember { mutableStateOf(false) }
    val publishSubcategory = rememberSaveable { mutableStateOf("share") }
    val publishSheetVisible = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { if (articles.isEmpty() && !isLoading) onReload() }
    // The signal handled last is kept across the tab leaving the pager, so a signal opens once.
    val handledComposerSignal = rememberSaveable { mutableIntStateOf(0) }
    LaunchedEffect(composerOpenSignal) {
        if (composerOpenSignal != handledComposerSignal.intValue) {
            handledComposerSignal.intValue = composerOpenSignal
            requestCommunityComposer(onClearFeedback, isLoggedIn, onRequireLoginForPublish, publishSubcategory, publishSheetVisible)
        }
    }
    val onSelectCategory: (String?) -> Unit = { key ->
        feedMode.value = key ?: "all"
        moreCategoriesVisible.value = false
        onUpdateSubcategory(key)
    }
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            ModernSectionHeader(
                title = "玩家社区",
                eyebrow = "COMMUNITY",
                subtitle = selectedSubcategory?.let { COMMUNITY_SUBCATEGORY_DESCRIPTIONS[it] } ?: "按发布时间浏览所有社区帖子",
            )
        }
        item { CommunityFilterRow(feedMode, onUpdateSubcategory, selectedSubcategory, moreCategoriesVisible) }
        item {
            CommunityComposerCardItem(
                accountName, accountAvatarUrl.orEmpty(), onClearFeedback, isLoggedIn, onRequireLoginForPublish, publishSubcategory, publishSheetVisible,
            )
        }
        if (publishSheetVisible.value) {
            item {
                DiscoverPublishForm(submitting, isLoggedIn, publishSubcategory, { title, body, category, _, uploads ->
                    onSubmitComposer(title, body, category, uploads)
                }) { publishSheetVisible.value = false }
            }
        }
        item { DiscoverPublishStatus(submitting, progress, feedback, feedbackIsError, auditStatus, onClearFeedback) }
        when {
            articles.isEmpty() && errorMessage != null -> item { with(CommunityErrorItem(errorMessage, onReload)) { Content() } }
            articles.isEmpty() && isLoading -> item { Text("社区内容加载中...", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            articles.isEmpty() -> item { EmptyStateCard("message.svg", "还没有帖子", "这个分类还没有内容，来发第一帖吧。") }
        }
        val itemContent = ArticlesTabScreenItemContent(articles, onOpenArticle, onShareArticle)
        items(articles.size, key = { articles[it].id }) { index -> itemContent(this, index) }
        if (discoverTotalPages > 1) {
            item { with(CommunityPagerItem(discoverPage, discoverTotalPages, onPrevPage, scope, listState, onNextPage)) { Content() } }
        }
    }
    if (moreCategoriesVisible.value) {
        Dialog(onDismissRequest = { moreCategoriesVisible.value = false }) {
            Surface(shape = RoundedCornerShape(20.dp)) {
                LazyColumn(
                    modifier = Modifier.heightIn(max = 560.dp),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item { Text("选择社区分类", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium) }
                    item { CommunityAllCategoryItem(selectedSubcategory, onSelectCategory)(this) }
                    val categoryItem = CommunityItemContent(COMMUNITY_SUBCATEGORIES, selectedSubcategory, onSelectCategory)
                    items(COMMUNITY_SUBCATEGORIES.size) { index -> categoryItem(this, index) }
                    item { TextButton(onClick = { moreCategoriesVisible.value = false }) { Text("关闭") } }
                }
            }
        }
    }
}

/** One pickable subcategory: [title] over [description], highlighted while [selected]. */
@Composable
internal fun CommunityCategoryRow(title: String, description: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        border = if (selected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        Column(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            Text(description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** A quick filter chip of the community tab. */
@Composable
internal fun CommunityFilterChip(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(selected = selected, onClick = onClick, label = { Text(label) })
}
