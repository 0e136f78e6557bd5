/*
 * Sealed set of the kinds an article body is split into, so a when over it can be exhaustive
 * without an else branch.
 */
package com.weltevo.app.ui.screen

internal sealed interface ArticleContentBlock {
    // 文本块保存原始 HTML，richText 为可选的另一种形式。
    data class Text(
        val html: String,
        val richText: String? = null,
    ) : ArticleContentBlock
    /**
     * Video covers may be null, while ids and urls may not.
     */
    data class BilibiliVideo(val id: String, val url: String, val cover: String?) : ArticleContentBlock
    data class LocalVideo(val url: String, val cover: String?) : ArticleContentBlock
    data class Image(val url: String, val alt: String) : ArticleContentBlock
    data class InternalLinkCard(val target: InternalLinkCardTarget) : ArticleContentBlock
}
