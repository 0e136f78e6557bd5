/*
 * Turns an article's HTML into a list of typed blocks and draws each one. A regex finds candidate
 * tags. articleContentBlock decides whether a candidate becomes a block of its own. Everything
 * between accepted blocks stays as HTML text. Link cards start from internalLinkCardTarget, which
 * accepts only this site's address shapes. A card first shows its address, then shows data fetched
 * for its target once the fetch returns.
 */
package com.weltevo.app.ui.screen

import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.SITE_BASE
import com.weltevo.app.data.WelteVoRepository
import com.weltevo.app.data.absoluteUrl
import java.net.URI

/** The parts of an article's HTML drawn as blocks of their own; a paragraph holding only a link may be a card. */
private val ARTICLE_BLOCK_PATTERN = Regex(
    "<img\\b[^>]*>|<video\\b.*?</video>|<video\\b[^>]*/>|<iframe\\b.*?</iframe>|<p>\\s*(?:<a\\b[^>]*>[^<]*</a>|[^<\\s]+)\\s*</p>",
    setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL),
)

/**
 * Finds the first name="…" or name='…' in the tag, ignoring case. The group cannot contain either
 * quote character. A missing or blank value gives null.
 */
private fun attribute(tag: String, name: String): String? =
    Regex("\\b$name\\s*=\\s*[\"']([^\"']*)[\"']", RegexOption.IGNORE_CASE).find(tag)?.groupValues?.get(1)?.takeIf { it.isNotBlank() }

/**
 * [html] cut into blocks: pictures, videos (a Bilibili player with a BV id, or a video file), a
 * paragraph that holds only a link to a resource, skin, server or article of the site (a card),
 * and the HTML around them as text.
 */
internal fun parseArticleContentBlocks(html: String): List<ArticleContentBlock> {
    // textStart marks where the pending text begins, which is just after the last accepted block.
    val blocks = mutableListOf<ArticleContentBlock>()
    var textStart = 0
    fun addText(end: Int) {
        val text = html.substring(textStart, end)
        // Text that is empty once tags and &nbsp; are removed is dropped. For example, "<p>Hello
        // world</p><img src=\"a.png\"><p> </p>" gives Text("<p>Hello world</p>") and
        // Image("a.png", ""), and the trailing "<p> </p>" is dropped.
        if (text.replace(Regex("<[^>]*>|&nbsp;"), "").isNotBlank()) blocks += ArticleContentBlock.Text(text)
    }
    ARTICLE_BLOCK_PATTERN.findAll(html).forEach { match ->
        val block = articleContentBlock(match.value) ?: return@forEach
        addText(match.range.first)
        blocks += block
        // range.last is inclusive, so adding 1 starts the next text right after the match.
        textStart = match.range.last + 1
    }
    // Flushes whatever follows the last block. With no accepted matches, this is the whole HTML as
    // one text block, if it has visible text.
    addText(html.length)
    return blocks
}

private fun articleContentBlock(part: String): ArticleContentBlock? {
    // The lowercased copy is used only for the prefix and host checks. Attributes are read from
    // the original, so URL case is kept.
    val tag = part.lowercase()
    return when {
        // An img without a usable src makes no block. A missing alt becomes an empty string.
        tag.startsWith("<img") -> attribute(part, "src")?.let { ArticleContentBlock.Image(it, attribute(part, "alt").orEmpty()) }
        // The part runs up to </video>, so the first src anywhere inside it counts, including one
        // on a nested element. An img without a poster gives a null poster.
        tag.startsWith("<video") -> attribute(part, "src")?.let { ArticleContentBlock.LocalVideo(it, attribute(part, "poster")) }
        // An iframe becomes a block only when BILIBILI_BVID finds a match and the lowercased tag
        // mentions bilibili.com. The match is placed in a fixed bilibili.com/video/ URL.
        tag.startsWith("<iframe") -> BILIBILI_BVID.find(part)?.value
            ?.takeIf { "bilibili.com" in tag }
            ?.let { ArticleContentBlock.BilibiliVideo(it, "https://www.bilibili.com/video/$it", null) }
        else -> internalLinkCardTarget(attribute(part, "href") ?: part.replace(Regex("<[^>]*>"), "").trim())
            ?.let { ArticleContentBlock.InternalLinkCard(it) }
    }
}

/** The card target of [raw] when it is a site address of a resource, skin or server (by id) or an article (by id or slug). */
internal fun internalLinkCardTarget(raw: String): InternalLinkCardTarget? {
    // Anything that absoluteUrl cannot resolve, or that URI cannot parse, gives null. The inner
    // return leaves the whole function, not just the lambda.
    val uri = runCatching { URI(absoluteUrl(raw.trim()) ?: return null) }.getOrNull() ?: return null
    // The host must equal SITE_BASE's host exactly. A relative address has no host, so it is
    // rejected unless absoluteUrl made it absolute.
    if (uri.host == null || uri.host != runCatching { URI(SITE_BASE).host }.getOrNull()) return null
    // Query and fragment are ignored. For example, "/resource/42/?x=1" becomes ["resource", "42"].
    val parts = uri.path.orEmpty().trim('/').split('/')
    // Only the shape type/key passes. "/resource" and "/a/b/c" are both rejected.
    if (parts.size != 2 || parts[1].isBlank()) return null
    // The segment is compared to the lowercased enum name as it stands, so "/Resource/42" matches
    // no type.
    val type = InternalCardType.entries.firstOrNull { it.name.lowercase() == parts[0] } ?: return null
    // Resources, skins and servers need a positive integer id: "abc", "0" and "-3" all fail. An
    // article accepts any non-blank key, for a slug.
    if (type != InternalCardType.ARTICLE && (parts[1].toIntOrNull() ?: 0) <= 0) return null
    // The raw input is kept so the card can show it until its data arrives.
    return InternalLinkCardTarget(type, parts[1], raw)
}

/** What a link card shows about [target], fetched from the site; null when it is not found. */
internal suspend fun loadArticleInternalCardData(target: InternalLinkCardTarget): ArticleInternalCardData? {
    // A new repository is made on each call.
    val repository = WelteVoRepository()
    val label = target.type.displayName
    return when (target.type) {
        // Keys from internalLinkCardTarget for non-article types always parse as positive Int, so
        // toInt holds for them. A null result from the fetch gives a null card.
        InternalCardType.RESOURCE -> repository.fetchResourceDetail(target.key.toInt())?.let {
            ArticleInternalCardData(label, it.title, it.description, it.coverImage ?: it.images.firstOrNull())
        }
        InternalCardType.SKIN -> repository.fetchSkinDetail(target.key.toInt())?.let {
            // The subtitle is "作者 " plus the nickname, or the username if there is no nickname. It
            // is empty when there is no author. The body preview is preferred over the plain
            // preview.
            ArticleInternalCardData(label, it.name, it.author?.let { a -> "作者 ${a.nickname ?: a.username.orEmpty()}" }.orEmpty(), it.bodyPreviewPath ?: it.previewPath)
        }
        // The fetch returns a wrapper; a null wrapper or a null server both give null.
        InternalCardType.SERVER -> repository.fetchServerDetail(target.key.toInt())?.server?.let {
            ArticleInternalCardData(label, it.name, it.description.orEmpty(), it.banner)
        }
        InternalCardType.ARTICLE -> repository.fetchArticleDetail(target.key)?.let {
            // The cover is the first URL that articleImageUrls returns for the full content. The
            // subtitle is the article's content.
            ArticleInternalCardData(label, it.title, it.content, articleImageUrls(it.fullContent).firstOrNull())
        }
    }
}

/**
 * An article's body, block by block: text, pictures (a tap previews one through
 * [onPreviewCoverImage]), Bilibili and local videos, and link cards that open their resource,
 * skin, server or article.
 */
@Composable
internal fun ArticleDetailContent(
    item: ArticleItem,
    emojiGroups: List<CommentEmojiGroup>,
    onOpenResourceById: (Int) -> Unit,
    onOpenSkinById: (Int) -> Unit,
    onOpenServerById: (Int) -> Unit,
    onOpenArticleBySlug: (String) -> Unit,
    onPreviewCoverImage: (String) -> Unit,
) {
    // Parsing runs again only when either text changes. A blank fullContent falls back to content.
    val blocks = remember(item.fullContent, item.content) { parseArticleContentBlocks(item.fullContent.ifBlank { item.content }) }
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        blocks.forEach { block ->
            when (block) {
                is ArticleContentBlock.Text -> MarkdownHtmlText(block.html, MaterialTheme.colorScheme.onSurface)
                is ArticleContentBlock.Image -> AsyncImage(
                    absoluteUrl(block.url),
                    block.alt.ifBlank { "文章图片" },
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable { onPreviewCoverImage(block.url) },
                    contentScale = ContentScale.FillWidth,
                )
                is ArticleContentBlock.BilibiliVideo -> BilibiliVideoCard(block.url)
                is ArticleContentBlock.LocalVideo -> ArticleLocalVideoBlock(block.url)
                is ArticleContentBlock.InternalLinkCard -> ArticleInternalLinkCardBlock(block.target) {
                    // The key is a number for three types and a slug for articles, so only the
                    // article branch passes the string on.
                    val key = block.target.key
                    when (block.target.type) {
                        InternalCardType.RESOURCE -> onOpenResourceById(key.toInt())
                        InternalCardType.SKIN -> onOpenSkinById(key.toInt())
                        InternalCardType.SERVER -> onOpenServerById(key.toInt())
                        InternalCardType.ARTICLE -> onOpenArticleBySlug(key)
                    }
                }
            }
        }
    }
}

/** A video file of the article in a player with controls, stopped when it leaves the screen. */
@Composable
private fun ArticleLocalVideoBlock(url: String) {
    // The factory stores the VideoView here so the dispose effect can reach the view that the
    // factory created.
    val videoViewRef = remember { mutableStateOf<VideoView?>(null) }
    DisposableEffect(url) { ArticleLocalVideoBlockOnDispose(videoViewRef) }
    AndroidView(
        factory = { context ->
            VideoView(context).apply {
                // The controller is anchored to the player itself, so its buttons are placed over
                // the player.
                setMediaController(MediaController(context).also { it.setAnchorView(this) })
                // The video URI is set once, when the factory runs.
                setVideoURI(Uri.parse(absoluteUrl(url)))
                videoViewRef.value = this
            }
        },
        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
    )
}

/** A link card: the target's type, title, summary and cover once fetched (its address until then). */
@Composable
private fun ArticleInternalLinkCardBlock(target: InternalLinkCardTarget, onOpen: () -> Unit) {
    // This starts as null and runs again when target changes. The value stays null while loading
    // and also when loading gives null, so the card keeps its fallback text in both cases.
    val data = produceState<ArticleInternalCardData?>(null, target) { value = loadArticleInternalLinkCard(target) }.value
    DetailPanel(Modifier.clickable(onClick = onOpen), PaddingValues(14.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The cover appears only once data exists and has a cover. Until then, the text column
            // takes the whole row.
            data?.cover?.let { AsyncImage(absoluteUrl(it), null, Modifier.size(64.dp).clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.Crop) }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(data?.typeLabel ?: target.type.displayName, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                // Until the data arrives, or if it never does, the title falls back to the link's
                // raw address.
                Text(data?.title ?: target.rawUrl, fontWeight = FontWeight.Bold)
                // A blank subtitle is left out, and a long one is cut to two lines.
                data?.subtitle?.takeIf { it.isNotBlank() }?.let {
                    Text(it, maxLines = 2, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
