/*
 * Publishes a discover or community article optimistically. It first prepends a placeholder with a
 * negative id to the relevant lists in the view model's UI state, then calls
 * repository.createArticle, and finally swaps the placeholder for the server's article or removes
 * it. All three changes go through _uiState.update, so each one copies whatever state is current
 * at that moment, not a snapshot taken earlier. In every step, isCommunityArticle decides whether
 * the home and discover lists or the community list are touched. After success it reloads the
 * community list or the discover feed. After a timeout it keeps the placeholder in the user's own
 * list.
 */
package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.UploadImagePayload
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.util.TimeZone

/**
 * Suspends through the network call and, for a timed-out community post, a further 1.5 second
 * wait. Title and content are used exactly as passed in, and no trimming happens here.
 */
internal suspend fun MainViewModel.publishDiscoverArticleInner(
    currentUser: com.weltevo.app.data.AppUser?,
    normalizedTitle: String,
    category: String,
    communitySubcategory: String?,
    normalizedContent: String,
    coverUploads: List<UploadImagePayload>,
    isCommunityArticle: Boolean,
    coverImage: String?,
    token: String,
) {
    // Negative id marks the optimistic placeholder until the server returns the real article.
    val optimisticId = -((System.currentTimeMillis() % Int.MAX_VALUE).toInt().coerceAtLeast(1))
    // Formats the current time as "yyyy-MM-dd HH:mm:ss" in the device's default zone and locale.
    // The same string fills both createdAt and updatedAt of the placeholder.
    val nowDisplay = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).apply {
        timeZone = TimeZone.getDefault()
    }.format(java.util.Date())
    // The placeholder's category falls back to "community" when blank, while the request below
    // falls back to "chat". Its preview content keeps the first 120 characters. Without a user,
    // userId is 0 and the author name is empty; otherwise the nickname is used unless it is blank,
    // in which case the username is.
    val optimisticArticle = com.weltevo.app.data.ArticleItem(
        id = optimisticId,
        userId = currentUser?.id ?: 0,
        title = normalizedTitle,
        category = category.ifBlank { "community" },
        communitySubcategory = communitySubcategory,
        content = normalizedContent.take(120),
        fullContent = normalizedContent,
        status = 2,
        auditStatus = "pending",
        createdAt = nowDisplay,
        updatedAt = nowDisplay,
        authorName = currentUser?.nickname?.ifBlank { currentUser.username } ?: currentUser?.username.orEmpty(),
        authorAvatar = currentUser?.avatar,
    )
        // Progress text depends on the upload count, so three covers give "正在上传 3 张封面图..." and no
        // covers give the plain submit message.
        _uiState.update { state ->
            state.copy(
            discoverPublishProgress = coverUploads.takeIf { it.isNotEmpty() }
                ?.let { "正在上传 ${it.size} 张封面图..." }
                ?: "正在提交文章...",
            homeArticlesFeed = if (isCommunityArticle) {
                state.homeArticlesFeed
            } else {
                // distinctBy keeps the first occurrence, so the placeholder stays at the top even
                // if an entry with the same id already exists.
                listOf(optimisticArticle).plus(state.homeArticlesFeed).distinctBy { it.id }
            },
            homeArticleAuditStatus = if (isCommunityArticle) {
                state.homeArticleAuditStatus
            } else {
                state.homeArticleAuditStatus + (optimisticId to "pending")
            },
            discoverFeedArticles = if (isCommunityArticle) {
                state.discoverFeedArticles
            } else {
                listOf(optimisticArticle).plus(state.discoverFeedArticles).distinctBy { it.id }
            },
            discoverScrollToArticleId = if (isCommunityArticle) null else optimisticId,
            community = if (isCommunityArticle) {
                // Clears any earlier community error while inserting the placeholder. The user's
                // own list and its pending status are updated for both kinds of article.
                state.community.copy(
                    errorMessage = null,
                    articles = listOf(optimisticArticle).plus(state.community.articles).distinctBy { it.id },
                )
            } else {
                state.community
            },
            myArticles = listOf(optimisticArticle).plus(state.myArticles).distinctBy { it.id },
            myArticleAuditStatus = state.myArticleAuditStatus + (optimisticId to "pending"),
            discoverPublishSubmitting = true,
            discoverPublishAuditStatus = "pending",
            discoverPublishFeedback = "正在提交，成功后将自动进入后台审核…",
            discoverPublishFeedbackIsError = false,
        )
        }
        runCatching {
            // A blank or whitespace-only coverImage is sent as null; the cover uploads are passed
            // unchanged.
            repository.createArticle(
                normalizedTitle,
                normalizedContent,
                category.ifBlank { "chat" },
                communitySubcategory,
                coverImage?.trim()?.ifBlank { null },
                coverUploads,
                token,
            )
        }.onSuccess { payload ->
            val publishedAuditStatus = payload?.audit?.statusLabel ?: ""
            // Any label other than "published" or "pending" counts as a draft, and that includes a
            // missing audit, which yields an empty label.
            val resultMessage = when (publishedAuditStatus) {
                "published" -> "发布成功"
                "pending" -> "发布成功（待审核）"
                else -> "已保存草稿"
            }
            _uiState.update { state ->
                val postedArticle = payload?.article
                // A pinned server article (isPinned > 0) moves into the pinned list through
                // normalizeDiscoverPinnedArticles and, by the next block, stays out of the feed.
                // In every branch the placeholder's id is filtered out of the pinned list.
                val discoverPinnedArticles = when {
                    isCommunityArticle -> state.discoverPinnedArticles
                    postedArticle != null && postedArticle.isPinned > 0 -> normalizeDiscoverPinnedArticles(
                        listOf(postedArticle).plus(state.discoverPinnedArticles.filter { it.id != optimisticId }),
                    )
                    else -> state.discoverPinnedArticles.filterNot { it.id == optimisticId }
                }
                // For a non-pinned article the server copy replaces the placeholder at the head of
                // the feed. With no article in the payload, only the placeholder is dropped.
                val discoverFeedArticles = when {
                    isCommunityArticle -> state.discoverFeedArticles
                    postedArticle != null && postedArticle.isPinned > 0 ->
                        state.discoverFeedArticles.filterNot { it.id == optimisticId }
                    postedArticle != null ->
                        (listOf(postedArticle).plus(state.discoverFeedArticles.filter { it.id != optimisticId }))
                            .distinctBy { it.id }
                    else -> state.discoverFeedArticles.filterNot { it.id == optimisticId }
                }
                val homeArticlesFeed = when {
                    isCommunityArticle -> state.homeArticlesFeed
                    postedArticle != null ->
                        (listOf(postedArticle).plus(state.homeArticlesFeed.filter { it.id != optimisticId }))
                            .distinctBy { it.id }
                    else -> state.homeArticlesFeed.filterNot { it.id == optimisticId }
                }
                // Applies to both article kinds, so the user's own list always loses the
                // placeholder and gains the server article when one is returned.
                val myArticles = if (postedArticle != null) {
                    (listOf(postedArticle).plus(state.myArticles.filter { it.id != optimisticId }))
                        .distinctBy { it.id }
                } else {
                    state.myArticles.filterNot { it.id == optimisticId }
                }
                // The placeholder's pending entry is always removed. The real id gets a status
                // only when both the article and a non-blank label exist, so a payload without
                // audit info leaves the article with no entry.
                val myArticleAuditStatus = buildMap<Int, String> {
                    putAll(state.myArticleAuditStatus.filterKeys { it != optimisticId })
                    if (postedArticle != null && publishedAuditStatus.isNotBlank()) {
                        put(postedArticle.id, publishedAuditStatus)
                    }
                }
                // Same rule as the map above, but only for non-community articles.
                val homeArticleAuditStatus = buildMap<Int, String> {
                    putAll(state.homeArticleAuditStatus.filterKeys { it != optimisticId })
                    if (!isCommunityArticle && postedArticle != null && publishedAuditStatus.isNotBlank()) {
                        put(postedArticle.id, publishedAuditStatus)
                    }
                }
                // latestArticles is rebuilt with pinned entries first, then the feed,
                // deduplicated by id and capped at 20 items.
                state.copy(
                    community = if (isCommunityArticle && postedArticle != null) {
                        // Prepends the server article without filtering the community list, so
                        // whether the placeholder goes away depends on the reload started below.
                        state.community.copy(
                            errorMessage = null,
                            articles = listOf(postedArticle).plus(state.community.articles).distinctBy { it.id },
                        )
                    } else {
                        state.community
                    },
                    latestArticles = discoverPinnedArticles.plus(discoverFeedArticles)
                        .distinctBy { it.id }
                        .take(20),
                    homeArticlesFeed = homeArticlesFeed,
                    homeArticleAuditStatus = homeArticleAuditStatus,
                    discoverPinnedArticles = discoverPinnedArticles,
                    discoverFeedArticles = discoverFeedArticles,
                    discoverScrollToArticleId = if (isCommunityArticle) null else postedArticle?.id ?: optimisticId,
                    myArticles = myArticles,
                    myArticleAuditStatus = myArticleAuditStatus,
                    discoverPublishSubmitting = false,
                    discoverPublishProgress = null,
                    discoverPublishAuditStatus = publishedAuditStatus.ifBlank { null },
                    discoverPublishFeedback = resultMessage,
                    discoverPublishFeedbackIsError = false,
                )
            }
            // The community reload is launched separately in viewModelScope, so this function does
            // not wait for it. The discover feed is refreshed only when the article is already
            // published, because a pending one would not appear there yet.
            if (isCommunityArticle) {
                viewModelScope.launch {
                    loadCommunityArticles(true)
                }
            } else if (publishedAuditStatus == "published") {
                refreshDiscoverFeed(System.currentTimeMillis())
            }
        }.onFailure { throwable ->
            val timedOut = isTimeoutFailure(throwable)
            // Checks run in order: a timeout wins over everything else. Then an HTTP status of 500
            // or above gives a fixed server-error hint about the optional cover. Other HTTP errors
            // are parsed for the API's message, and anything else goes through
            // resolveUiErrorMessage.
            val errorMessage = when {
                timedOut -> "内容已进入待审列表，正在确认服务器状态"
                throwable is HttpException -> if (throwable.code() >= 500) {
                    "服务器内部错误，请稍后再试。封面图为可选项，也可先不上传封面。"
                } else {
                    parseApiErrorMessage(throwable, "发布失败，请稍后重试")
                }
                else -> resolveUiErrorMessage(throwable, "发布失败，请稍后重试")
            }
            // On timeout the feedback is not flagged as an error and the audit status stays
            // "pending", since the article may have been stored.
            _uiState.update { state ->
                state.copy(
                    discoverPublishSubmitting = false,
                    discoverPublishProgress = null,
                    discoverPublishAuditStatus = if (timedOut) "pending" else null,
                    discoverPublishFeedback = errorMessage,
                    discoverPublishFeedbackIsError = !timedOut,
                    homeArticlesFeed = if (isCommunityArticle) {
                        state.homeArticlesFeed
                    } else {
                        // The home and discover placeholders are removed even on timeout, unlike
                        // the user's own list below.
                        state.homeArticlesFeed.filterNot { it.id == optimisticId }
                    },
                    homeArticleAuditStatus = if (isCommunityArticle) {
                        state.homeArticleAuditStatus
                    } else {
                        state.homeArticleAuditStatus - optimisticId
                    },
                    discoverFeedArticles = if (isCommunityArticle) {
                        state.discoverFeedArticles
                    } else {
                        state.discoverFeedArticles.filterNot { it.id == optimisticId }
                    },
                    discoverScrollToArticleId = null,
                    community = if (isCommunityArticle && !timedOut) {
                        // A timed-out community placeholder is left in the list for the delayed
                        // reload to settle.
                        state.community.copy(
                            articles = state.community.articles.filterNot { it.id == optimisticId },
                        )
                    } else {
                        state.community
                    },
                    myArticles = if (timedOut) {
                        // On timeout both the my-articles entry and its "pending" status stay in
                        // place. On any other failure both are removed.
                        state.myArticles
                    } else {
                        state.myArticles.filterNot { it.id == optimisticId }
                    },
                    myArticleAuditStatus = if (timedOut) {
                        state.myArticleAuditStatus
                    } else {
                        state.myArticleAuditStatus - optimisticId
                    },
                )
            }
            // A timed-out community post may still have been stored; re-check the list shortly after.
            if (isCommunityArticle && timedOut) {
                // Runs inside this coroutine, so the function returns only after the wait and the
                // reload finish.
                delay(1500L)
                loadCommunityArticles(true)
            }
        }
}
