/*
 * Builds a server's detail page as one lazy list. The editor's draft, captcha answer and reply
 * target are held here and handed to both the editor entries and the comments item, so tapping
 * reply on a comment retargets the editor. A growing submit-success counter clears that state and
 * reloads. Until the payload arrives, only a placeholder is drawn.
 */
package com.weltevo.app.ui.screen

import android.graphics.BitmapFactory
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.CommentItem
import com.weltevo.app.data.ServerDetailPayload
import com.weltevo.app.data.ServerStats
import com.weltevo.app.data.absoluteUrl

/**
 * A server's page: banner, name and online state, its information, the online statistics, then
 * the comment editor (logged-in users; [onSubmitComment] gets the text, the captcha and the reply
 * target), the comments and their pager. A comment that went through empties the editor and
 * reloads the comments ([onRefresh]).
 */
@Composable
internal fun ServerDetailScreen(
    loading: Boolean,
    detail: ServerDetailPayload?,
    comments: List<CommentItem>,
    commentEmojiGroups: List<CommentEmojiGroup>,
    commentPage: Int,
    commentTotalPages: Int,
    commentsLoading: Boolean,
    commentSubmitting: Boolean,
    commentSubmitSuccessVersion: Long,
    commentCaptchaEnabled: Boolean,
    commentAuditEnabled: Boolean,
    commentCaptchaImage: ByteArray?,
    commentFeedback: String?,
    commentFeedbackIsError: Boolean,
    isLoggedIn: Boolean,
    onRefresh: () -> Unit,
    onPageChange: (Int) -> Unit,
    onRefreshCaptcha: () -> Unit,
    onSubmitComment: (String, String, Int?) -> Unit,
) {
    // All four editor states are keyed on the server id, so opening another server starts with an
    // empty draft and no reply target.
    val serverId = detail?.server?.id
    val commentInput = remember(serverId) { mutableStateOf(TextFieldValue("")) }
    val captchaInput = remember(serverId) { mutableStateOf("") }
    val replyToId = remember(serverId) { mutableStateOf<Int?>(null) }
    val replyToName = remember(serverId) { mutableStateOf("") }
    // The bitmap is decoded once per new image array; bytes that do not decode give null, as does
    // a null array.
    val captchaBitmap = remember(commentCaptchaImage) {
        commentCaptchaImage?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
    }
    // Keyed on the counter, this runs on first composition and again after every successful
    // submit; it clears the fields each time, but a value of 0 or less does not trigger a reload.
    // It sits before the early return so it also runs while the detail is still null.
    LaunchedEffect(commentSubmitSuccessVersion) {
        commentInput.value = TextFieldValue("")
        captchaInput.value = ""
        replyToId.value = null
        replyToName.value = ""
        if (commentSubmitSuccessVersion > 0) onRefresh()
    }
    // While the payload is missing, the page shows only the placeholder, which gets the loading
    // flag.
    if (detail == null) {
        DetailPlaceholder(loading)
        return
    }
    val server = detail.server
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // When absoluteUrl yields null for the banner, the header starts directly with the
                // title.
                absoluteUrl(server.banner)?.let { banner ->
                    AsyncImage(banner, server.name, Modifier.fillMaxWidth().height(150.dp).clip(RoundedCornerShape(22.dp)), contentScale = ContentScale.Crop)
                }
                // A blank page title falls back to the server's name.
                Text(server.detailPageTitle.ifBlank { server.name }, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    val online = detail.detail.online.isOnline
                    HeroPill(if (online) "在线" else "离线", if (online) Color(0xFF24804A) else Color(0xFF5F646C))
                    HeroPill("${server.votes} 票", Color(0xFF2457B8))
                }
                server.description?.takeIf { it.isNotBlank() }?.let {
                    Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        item { ServerDetailInfoItem(detail.detail) }
        // The statistics panel is added only when there is at least one sampled label.
        if (detail.stats.labels.isNotEmpty()) {
            item { DetailPanel(Modifier.padding(horizontal = 16.dp)) { ServerStatsContent(detail.stats) } }
        }
        // This is called in the list builder, not inside item {}, so it contributes its own
        // entries to the list.
        CommentEditorItem(
            canComment = isLoggedIn,
            emojiGroups = commentEmojiGroups,
            captchaEnabled = commentCaptchaEnabled,
            captchaBitmap = captchaBitmap,
            onRefreshCaptcha = onRefreshCaptcha,
            commentSubmitting = commentSubmitting,
            onSubmitComment = onSubmitComment,
            auditEnabled = commentAuditEnabled,
            commentFeedback = commentFeedback.orEmpty(),
            commentFeedbackIsError = commentFeedbackIsError,
            commentInput = commentInput,
            captchaInput = captchaInput,
            replyToId = replyToId,
            replyToName = replyToName,
        )
        // The comments item gets the same reply states as the editor, so a reply tap there fills
        // the editor's reply target.
        item { ServerDetailCommentsItem(commentsLoading, comments, commentEmojiGroups, replyToId, replyToName) }
        // The pager appears only when there is more than one page.
        if (commentTotalPages > 1) item { ServerDetailCommentsPagerItem(commentPage, commentTotalPages, onPageChange) }
    }
}

/** The uptime share and each sampled time's players ("离线" where the server did not answer). */
@Composable
private fun ServerStatsContent(stats: ServerStats) {
    ServerSectionHeader("在线统计")
    // The uptime is shown with one decimal, so 99.46 shows as "在线率 99.5%".
    Text("在线率 ${"%.1f".format(stats.uptimePercentage)}%", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
    stats.labels.forEachIndexed { index, label ->
        val online = stats.online.getOrNull(index)
        val max = stats.max.getOrNull(index)
        Text(
            "$label　${if (online == null) "离线" else "$online / ${max ?: "-"}"}",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
