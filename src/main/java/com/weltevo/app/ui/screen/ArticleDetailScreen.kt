/*
 * Draws an article's detail page as one lazy list and layers its dialogs over it. The open tab,
 * the comment draft, the captcha text and the reply target are remembered under the article id, so
 * opening another article starts them afresh. A version number from the caller clears the draft
 * after each accepted comment. One editor lambda is built per composition and drawn both as the
 * list's last item and inside the sheet dialog, over the same state holders. Deleting the article
 * or a comment first sets a pending value, and the delete callbacks run only from the confirmation
 * dialogs; the header, section heading and nested comment card further down are standalone pieces.
 */
package com.weltevo.app.ui.screen

import android.graphics.BitmapFactory
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.CommentItem
import com.weltevo.app.data.absoluteUrl

/** Key of the inline comment editor, the last item of the comments tab. */
private const val ARTICLE_COMMENT_EDITOR_KEY = "article_comment_editor"

/**
 * An article's page: the header (with deleting for its author, [canManageArticle]), then a details
 * tab (the body's blocks and the like button) and a comments tab (the comments with reply and
 * delete, paging, and the editor, which opens in a sheet when a reply is asked for out of its
 * view). Pictures open in the preview; deleting the article or a comment asks first.
 */
@Composable
internal fun ArticleDetailScreen(
    detailLoading: Boolean,
    article: ArticleItem?,
    onLike: () -> Unit,
    comments: List<CommentItem>,
    emojiGroups: List<CommentEmojiGroup>,
    commentPage: Int,
    commentTotalPages: Int,
    commentsLoading: Boolean,
    commentSubmitting: Boolean,
    commentSubmitSuccessVersion: Long,
    commentCaptchaEnabled: Boolean,
    commentAuditEnabled: Boolean,
    commentCaptchaBytes: ByteArray?,
    commentFeedback: String?,
    commentFeedbackIsError: Boolean,
    loggedIn: Boolean,
    canManageArticle: Boolean,
    deleting: Boolean,
    onOpenResource: (Int) -> Unit,
    onOpenSkin: (Int) -> Unit,
    onOpenServer: (Int) -> Unit,
    onOpenArticle: (String) -> Unit,
    onLoadComments: () -> Unit,
    onChangeCommentPage: (Int) -> Unit,
    onRefreshCommentCaptcha: () -> Unit,
    onSubmitComment: (String, String, Int?) -> Unit,
    onDeleteComment: (Int) -> Unit,
    onDeleteArticle: () -> Unit,
) {
    val articleId = article?.id
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Keyed by articleId, so moving to another article drops back to tab 0, the details tab.
    val selectedTab = remember(articleId) { mutableStateOf(0) }
    // Handed to the tabs together with onLoadComments; keying it by article makes it start as
    // false again for each new article.
    val hasRequestedComments = remember(articleId) { mutableStateOf(false) }
    // These two flags are not keyed, so an open delete prompt or picture preview outlives a change
    // of article.
    val showDeleteArticleConfirm = remember { mutableStateOf(false) }
    val previewCoverImage = remember { mutableStateOf<String?>(null) }
    // The draft fields below share the articleId key: a new article gets an empty text, captcha
    // and reply target.
    val commentInput = remember(articleId) { mutableStateOf(TextFieldValue("")) }
    val captchaInput = remember(articleId) { mutableStateOf("") }
    val replyToId = remember(articleId) { mutableStateOf<Int?>(null) }
    val replyToName = remember(articleId) { mutableStateOf("") }
    // The sheet and the pending comment deletion are not keyed by article.
    val showCommentEditorSheet = remember { mutableStateOf(false) }
    val pendingDeleteComment = remember { mutableStateOf<CommentItem?>(null) }
    // decodeByteArray returns null for bytes it cannot read, so both missing and unreadable
    // captcha data give a null bitmap. The key is the array itself, compared by reference, so new
    // bytes with the same content still decode again.
    val captchaBitmap = remember(commentCaptchaBytes) {
        commentCaptchaBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
    }
    // A comment went through: the editor starts empty again (the captcha ticket is spent).
    LaunchedEffect(commentSubmitSuccessVersion) {
        commentInput.value = TextFieldValue("")
        captchaInput.value = ""
        replyToId.value = null
        replyToName.value = ""
        showCommentEditorSheet.value = false
    }
    // With no article, only the placeholder shows: none of the list or dialogs below is composed.
    if (article == null) {
        DetailPlaceholder(detailLoading)
        return
    }
    // The same lambda is invoked both by the last list item and by the sheet. Both bind to the
    // same MutableState holders, so text typed in one appears in the other.
    val editor = ArticleDetailScreenItem(
        loggedIn, emojiGroups, commentCaptchaEnabled, captchaBitmap, onRefreshCommentCaptcha, commentSubmitting, onSubmitComment,
        commentAuditEnabled, commentFeedback, commentFeedbackIsError, commentInput, captchaInput, replyToId, replyToName,
    )
    // The header and the tabs are always the first two items; what follows depends on the selected
    // tab.
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item { ArticleDetailHeaderItem(article, canManageArticle, deleting, showDeleteArticleConfirm) }
        item { ArticleDetailTabs(selectedTab, hasRequestedComments, onLoadComments) }
        // Index 0 is the details tab; any other value shows the comments.
        if (selectedTab.value == 0) {
            item { ArticleDetailContentItem(article, emojiGroups, onOpenResource, onOpenSkin, onOpenServer, onOpenArticle, previewCoverImage) }
            item {
                FilledTonalButton(onClick = onLike, modifier = Modifier.padding(horizontal = 16.dp)) { Text("点赞 ${article.likesCount}") }
            }
        } else {
            item { Box(Modifier.padding(horizontal = 16.dp)) { with(ArticleCommentsHeader(comments)) { Content() } } }
            item {
                Box(Modifier.padding(horizontal = 16.dp)) {
                    // The list gets ARTICLE_COMMENT_EDITOR_KEY, the key also given to the editor
                    // item below, together with the list state, scope and sheet flag it needs for
                    // replies.
                    with(
                        ArticleCommentsList(
                            commentsLoading, comments, emojiGroups, listState, scope, replyToId, replyToName,
                            ARTICLE_COMMENT_EDITOR_KEY, showCommentEditorSheet, pendingDeleteComment,
                        ),
                    ) { Content() }
                }
            }
            // The pager shows only with two or more pages. Its buttons ask for the neighbouring
            // pages: on page 2 of 5 they request 1 and 3.
            if (commentTotalPages > 1) {
                item {
                    Box(Modifier.padding(horizontal = 16.dp)) {
                        CommentsPagerCard(commentPage, commentTotalPages, { onChangeCommentPage(commentPage - 1) }, { onChangeCommentPage(commentPage + 1) })
                    }
                }
            }
            // The fixed key names this item within the list; this@item hands the item's
            // LazyItemScope to the editor lambda.
            item(key = ARTICLE_COMMENT_EDITOR_KEY) { Box(Modifier.padding(horizontal = 16.dp)) { editor(this@item) } }
        }
    }
    // The sheet draws the same editor in its own lazy column, capped at 640dp, so a tall editor
    // scrolls inside the dialog.
    if (showCommentEditorSheet.value) {
        Dialog(onDismissRequest = { showCommentEditorSheet.value = false }) {
            Surface(shape = RoundedCornerShape(24.dp)) {
                LazyColumn(Modifier.heightIn(max = 640.dp), contentPadding = PaddingValues(12.dp)) { item { editor(this) } }
            }
        }
    }
    if (showDeleteArticleConfirm.value) {
        // Confirming closes the prompt before calling onDeleteArticle; dismissing only closes it.
        ConfirmDeleteDialog("删除这篇文章？", "删除后无法恢复。", { showDeleteArticleConfirm.value = false }) {
            showDeleteArticleConfirm.value = false
            onDeleteArticle()
        }
    }
    // The comment is captured before the state is cleared, so onDeleteComment still gets its id
    // after pendingDeleteComment is set back to null.
    pendingDeleteComment.value?.let { comment ->
        ConfirmDeleteDialog("删除这条评论？", "评论的回复也会一起删除。", { pendingDeleteComment.value = null }) {
            pendingDeleteComment.value = null
            onDeleteComment(comment.id)
        }
    }
    // The preview gets a one-picture list opened at index 0; closing it clears the state, which
    // removes the dialog.
    previewCoverImage.value?.let { image ->
        ImagePreviewDialog(listOf(image), 0) { previewCoverImage.value = null }
    }
}

/**
 * Both a tap outside and the cancel button call onDismiss; only the confirm button, drawn in the
 * error colour, runs onConfirm.
 */
@Composable
private fun ConfirmDeleteDialog(title: String, message: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text("确认删除", color = MaterialTheme.colorScheme.error) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/** The top of an article: its category, title, author and time, and the author's delete button. */
@Composable
internal fun ArticleNoteHeader(item: ArticleItem, canDeleteArticle: Boolean, deleting: Boolean, onDeleteClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A subcategory key found in COMMUNITY_SUBCATEGORIES wins. Otherwise the label comes from
        // the category: an unlisted subcategory with category "news" gets the news label.
        val category = COMMUNITY_SUBCATEGORIES.firstOrNull { it.key == item.communitySubcategory }?.label ?: articleCategoryLabel(item.category)
        Text(category, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
        Text(item.title, fontWeight = FontWeight.Black, style = MaterialTheme.typography.headlineSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(absoluteUrl(item.authorAvatar), null, Modifier.size(32.dp).clip(CircleShape))
            Column(Modifier.weight(1f)) {
                // A blank author name falls back to a fixed anonymous label.
                Text(item.authorName.ifBlank { "匿名玩家" }, fontWeight = FontWeight.Bold)
                item.createdAt?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
            }
            if (canDeleteArticle) {
                // The button is disabled while deleting is true, and its text switches to the
                // in-progress label.
                TextButton(onClick = onDeleteClick, enabled = !deleting) {
                    Text(if (deleting) "删除中..." else "删除文章", color = MaterialTheme.colorScheme.error)
                }
            }
        }
        // A blank status shows no note here. Only a non-blank value other than "approved" adds the
        // under-review line.
        if (item.auditStatus.isNotBlank() && item.auditStatus != "approved") {
            Text("审核中，仅自己可见", color = MaterialTheme.colorScheme.tertiary, style = MaterialTheme.typography.labelMedium)
        }
    }
}

/**
 * Any category other than the three listed, the empty string included, gets the generic article
 * label.
 */
private fun articleCategoryLabel(category: String): String = when (category) {
    "community" -> "社区"
    "news" -> "资讯"
    "guide" -> "攻略"
    else -> "文章"
}

/** A section's heading: [title] and [subtitle] over a rule. */
@Composable
internal fun ArticleSectionDivider(title: String, subtitle: String) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        HorizontalDivider()
    }
}

/**
 * One article comment with its replies: author, time, audit state, the text with its emojis, a
 * reply button and, on the user's own comment ([CommentItem.isOwner]), a delete button.
 */
@Composable
internal fun ArticleNoteCommentCard(
    comment: CommentItem,
    emojiGroups: List<CommentEmojiGroup>,
    onReply: (CommentItem) -> Unit,
    onDelete: (CommentItem) -> Unit,
) {
    // Each card is a DetailPanel with 14dp padding; replies are drawn inside their parent's panel.
    DetailPanel(padding = PaddingValues(14.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(absoluteUrl(comment.avatar), null, Modifier.size(32.dp).clip(CircleShape))
            Column(Modifier.weight(1f)) {
                Text(comment.username.ifBlank { "匿名用户" }, fontWeight = FontWeight.Bold)
                comment.createdAt?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            // Unlike the article header, a blank status counts as not approved here and shows the
            // label. A blank statusLabel falls back to the default review text.
            if (comment.status != "approved") {
                Text(comment.statusLabel.ifBlank { "审核中" }, color = MaterialTheme.colorScheme.tertiary, style = MaterialTheme.typography.labelMedium)
            }
        }
        CommentContentText(comment.content, emojiGroups)
        Row {
            TextButton(onClick = { onReply(comment) }) { Text("回复") }
            // The delete button appears only when isOwner is true; the reply button shows on every
            // comment.
            if (comment.isOwner) TextButton(onClick = { onDelete(comment) }) { Text("删除", color = MaterialTheme.colorScheme.error) }
        }
        // Replies use this same card recursively and get the same callbacks. Each level is
        // indented another 12dp, and nesting goes as deep as the data does.
        if (comment.replies.isNotEmpty()) {
            Column(Modifier.fillMaxWidth().padding(start = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                comment.replies.forEach { reply -> ArticleNoteCommentCard(reply, emojiGroups, onReply, onDelete) }
            }
        }
    }
}
