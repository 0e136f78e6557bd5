package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.UploadImagePayload
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Community subcategories a post can go to, with their labels; the other categories are discover ones. */
internal val COMMUNITY_PUBLISH_SUBCATEGORIES = listOf("share" to "分享", "help" to "求助", "seeds" to "种子")

/** Discover categories a post can go to (with an optional original URL), with their labels. */
internal val DISCOVER_PUBLISH_CATEGORIES = listOf("news" to "资讯", "guide" to "攻略")

/**
 * Publishes a post as the logged-in user, in Home's form or the community tab's. Home's [category]
 * is a community subcategory (the post goes to the community) or a discover category, and a
 * discover post's [originalUrl] is appended to its [body]; the community tab passes its text as
 * [summary], category "community", its [subcategory] (or none) and a [coverUrl].
 * A missing login, a blank title or body, or a URL without http(s) is reported and nothing is sent.
 */
fun MainViewModel.publishDiscoverArticle(
    title: String,
    body: String = "",
    summary: String = body,
    category: String,
    subcategory: String? = null,
    originalUrl: String? = null,
    coverUrl: String? = null,
    coverUploads: List<UploadImagePayload>,
) {
    val state = _uiState.value
    if (state.discoverPublishSubmitting) return
    val token = state.authToken?.takeIf { it.isNotBlank() }
    val url = originalUrl?.trim().orEmpty()
    val communitySubcategory = subcategory ?: category.takeIf { key -> COMMUNITY_PUBLISH_SUBCATEGORIES.any { it.first == key } }
    val isCommunityArticle = category == "community" || communitySubcategory != null
    val problem = when {
        token == null -> "请先登录后再发布"
        title.isBlank() -> "请填写标题"
        summary.isBlank() -> "请填写正文"
        url.isNotEmpty() && !url.startsWith("http://") && !url.startsWith("https://") -> "原文链接需以 http:// 或 https:// 开头"
        else -> null
    }
    if (problem != null || token == null) {
        _uiState.update {
            it.copy(discoverPublishFeedback = problem, discoverPublishFeedbackIsError = true, discoverPublishAuditStatus = null)
        }
        return
    }
    val content = if (!isCommunityArticle && url.isNotEmpty()) "${summary.trim()}\n\n原文链接：$url" else summary.trim()
    viewModelScope.launch {
        publishDiscoverArticleInner(
            currentUser = state.authUser,
            normalizedTitle = title.trim(),
            category = if (isCommunityArticle) "community" else category,
            communitySubcategory = communitySubcategory,
            normalizedContent = content,
            coverUploads = coverUploads,
            isCommunityArticle = isCommunityArticle,
            coverImage = coverUrl,
            token = token,
        )
        if (isCommunityArticle) DiscoverArticleReloader(this@publishDiscoverArticle).run()
    }
}

/** Clears the publish result and audit status the composer shows. */
fun MainViewModel.clearDiscoverPublishFeedback() {
    _uiState.update {
        it.copy(discoverPublishFeedback = null, discoverPublishFeedbackIsError = false, discoverPublishAuditStatus = null)
    }
}
