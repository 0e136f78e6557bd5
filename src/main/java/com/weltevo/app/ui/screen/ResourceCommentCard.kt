/*
 * Draws a comment thread for detail pages. ResourceCommentCard lays out one comment's header, body
 * and actions, then calls itself for each reply, so a nested thread is indented 12 dp per level.
 * The body goes through CommentContentText. It asks commentContentSegments to split the text at
 * known emoji tokens, then builds an annotated string whose placeholders are filled by the emoji
 * images.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.CommentItem
import com.weltevo.app.data.absoluteUrl

/**
 * One comment of a detail page with its replies: author, time, audit state, post type, the text
 * with its emoji tokens drawn as pictures, a reply button ([onReply] gets the comment) and, for a
 * resource comment quoted in the community, a link handing its article id to [onOpenLinkedArticle].
 */
@Composable
internal fun ResourceCommentCard(
    comment: CommentItem,
    emojiGroups: List<CommentEmojiGroup>,
    onReply: (CommentItem) -> Unit,
    onOpenLinkedArticle: (Int) -> Unit = {},
) {
    DetailPanel(padding = androidx.compose.foundation.layout.PaddingValues(14.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(absoluteUrl(comment.avatar), null, Modifier.size(32.dp).clip(CircleShape))
            Column(Modifier.weight(1f)) {
                Text(comment.username.ifBlank { "匿名用户" }, fontWeight = FontWeight.Bold)
                Text(
                    listOfNotNull(comment.createdAt, comment.resourcePostLabel?.takeIf { it.isNotBlank() }).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Any status other than approved shows a label: the server's own statusLabel or, when
            // that is blank, a pending-review fallback.
            if (comment.status != "approved") {
                Text(comment.statusLabel.ifBlank { "审核中" }, color = MaterialTheme.colorScheme.tertiary, style = MaterialTheme.typography.labelMedium)
            }
        }
        CommentContentText(comment.content, emojiGroups)
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { onReply(comment) }) { TextActionButton("回复", "next.svg") }
            // The link button appears only when the comment carries a linked article id.
            comment.linkedArticleId?.let { articleId ->
                TextButton(onClick = { onOpenLinkedArticle(articleId) }) { CommentCardRowContent(comment) }
            }
        }
        if (comment.replies.isNotEmpty()) {
            Column(Modifier.fillMaxWidth().padding(start = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Replies get the same emoji groups and callbacks, so replying to a reply also
                // goes through onReply, with that reply as the argument.
                comment.replies.forEach { reply -> ResourceCommentCard(reply, emojiGroups, onReply, onOpenLinkedArticle) }
            }
        }
    }
}

/** [content] split at the emoji tokens of [emojiGroups]: plain text, and each known token as its picture. */
private fun commentContentSegments(content: String, emojiGroups: List<CommentEmojiGroup>): List<CommentContentSegment> {
    // Blank tokens are dropped because an empty token matches at index 0 and would consume
    // nothing, so the loop would never end.
    val emojis = emojiGroups.flatMap { it.items }.filter { it.token.isNotBlank() }
    val segments = mutableListOf<CommentContentSegment>()
    var rest = content
    while (rest.isNotEmpty()) {
        // Each pass finds the earliest occurrence of any token; on a tie minByOrNull keeps the
        // emoji listed first. With token ":a:" and content "hi:a:x", the passes yield "hi", the
        // :a: image, then "x".
        val hit = emojis.mapNotNull { e -> rest.indexOf(e.token).takeIf { it >= 0 }?.let { it to e } }.minByOrNull { it.first }
        if (hit == null) {
            segments += CommentContentSegment(text = rest)
            break
        }
        if (hit.first > 0) segments += CommentContentSegment(text = rest.take(hit.first))
        segments += CommentContentSegment(image = hit.second)
        // Drops the text before the match and the token itself; every token is at least one
        // character long, so each pass shortens rest.
        rest = rest.drop(hit.first + hit.second.token.length)
    }
    return segments
}

/**
 * Renders the segments as one Text. Each emoji is an inline placeholder 22 sp square, centered on
 * the line, and its id is unique per segment index, so the same emoji used twice gets two entries.
 */
@Composable
internal fun CommentContentText(content: String, emojiGroups: List<CommentEmojiGroup>) {
    val segments = commentContentSegments(content, emojiGroups)
    val inline = mutableMapOf<String, InlineTextContent>()
    val text = buildAnnotatedString {
        segments.forEachIndexed { index, segment ->
            append(segment.text)
            segment.image?.let { emoji ->
                val id = "emoji$index"
                // The shortcode is the placeholder's alternate text in the annotated string.
                appendInlineContent(id, emoji.shortcode)
                inline[id] = InlineTextContent(Placeholder(22.sp, 22.sp, PlaceholderVerticalAlign.Center)) {
                    AsyncImage(absoluteUrl(emoji.imagePath), emoji.shortcode, Modifier.fillMaxSize())
                }
            }
        }
    }
    Text(text, inlineContent = inline, style = MaterialTheme.typography.bodyMedium)
}
