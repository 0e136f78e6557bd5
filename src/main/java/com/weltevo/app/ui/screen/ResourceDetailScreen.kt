/*
 * Shows one resource's detail page and runs its download flow. ResourceDetailScreen holds the
 * page's local state and lays everything into one LazyColumn whose content switches on the
 * selected tab. Tapping download goes through openDownloadEntry, which either opens
 * ResourceDownloadSheet at once or first plays a reward video through PangleRewardVideoAdManager.
 * The sheet classifies each link with isSiteFileLink and reports the choice back. There it becomes
 * an in-app download, a browser launch through openInBrowser, or a login prompt.
 */
package com.weltevo.app.ui.screen

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weltevo.app.ads.PangleRewardVideoAdManager
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.CommentItem
import com.weltevo.app.data.DownloadDialogAd
import com.weltevo.app.data.DownloadLink
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ResourceRatingSummary
import com.weltevo.app.data.SITE_BASE
import com.weltevo.app.data.absoluteUrl

/**
 * A resource's page: gallery, then a details tab (identity, like and download, information, video)
 * and a comments tab (rating, editor, paged comments; for logged-in users only). Downloading goes
 * through the reward-video gate unless ads are off or the shown resource is already unlocked
 * ([unlockedForWebDownload]); a granted reward hands the resource to [onOpenResourceWebUnlock].
 * In the link sheet a site file downloads in the app ([onStartDownload]) and another link opens in
 * the browser, which needs a login ([onPromptOtherDownloadLogin]); each taken link is first handed
 * to [onAcceptDownloadAd].
 */
@Composable
internal fun ResourceDetailScreen(
    detailLoading: Boolean,
    resource: ResourceItem?,
    unlockedForWebDownload: Boolean,
    appAdsEnabled: Boolean,
    isLoggedIn: Boolean,
    onLike: () -> Unit,
    onOpenPublisher: (Int) -> Unit,
    onAcceptDownloadAd: (ResourceItem, DownloadLink) -> Unit,
    onOpenResourceWebUnlock: (ResourceItem) -> Unit,
    onStartDownload: (ResourceItem, DownloadLink) -> Unit,
    onPromptOtherDownloadLogin: () -> Unit,
    comments: List<CommentItem>,
    emojiGroups: List<CommentEmojiGroup>,
    commentPage: Int,
    commentTotalPages: Int,
    commentsLoading: Boolean,
    commentSubmitting: Boolean,
    commentSubmitSuccessVersion: Long,
    commentCaptchaEnabled: Boolean,
    commentAuditEnabled: Boolean,
    commentCaptchaImageBytes: ByteArray?,
    commentFeedback: String?,
    commentFeedbackIsError: Boolean,
    ratingSummary: ResourceRatingSummary,
    myRating: Int,
    ratingSubmitting: Boolean,
    resourceCommentsSectionVisible: Boolean,
    onLoadComments: () -> Unit,
    onLoadCommentsPage: (Int) -> Unit,
    onRefreshCommentCaptcha: () -> Unit,
    onSubmitRating: (Int) -> Unit,
    onSubmitComment: (String, String, Int?, String) -> Unit,
    onOpenCommentPost: (Int) -> Unit,
    downloadDialogAd: DownloadDialogAd?,
) {
    val context = LocalContext.current
    val resourceId = resource?.id
    // State keyed by resource id resets tab, editor, reply target, post type and rating when
    // another resource opens; the preview, reward and sheet state below are not keyed and carry
    // over.
    val selectedTab = remember(resourceId) { mutableIntStateOf(0) }
    val hasRequestedComments = remember(resourceId) { mutableStateOf(false) }
    val previewImages = remember { mutableStateOf(emptyList<String>()) }
    val previewIndex = remember { mutableStateOf(0) }
    val commentInput = remember(resourceId) { mutableStateOf(TextFieldValue("")) }
    val captchaInput = remember(resourceId) { mutableStateOf("") }
    val replyToId = remember(resourceId) { mutableStateOf<Int?>(null) }
    val replyToName = remember(resourceId) { mutableStateOf("") }
    // New comments start as the first post type, the plain comment.
    val postType = remember(resourceId) { mutableStateOf(RESOURCE_COMMENT_POST_TYPE_OPTIONS.first().key) }
    // Seeded with myRating when the resource changes, then kept in step by the effect below
    // whenever the server's rating arrives or changes.
    val selectedRating = remember(resourceId) { mutableStateOf(myRating) }
    val rewardAttempt = remember { mutableStateOf<PangleRewardVideoAdManager.Attempt?>(null) }
    val rewardLoading = remember { mutableStateOf(false) }
    val downloadSheetVisible = remember { mutableStateOf(false) }
    // Decoded once per byte array; bytes that don't decode as an image give null rather than
    // throwing.
    val captchaBitmap = remember(commentCaptchaImageBytes) {
        commentCaptchaImageBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
    }
    LaunchedEffect(myRating) { selectedRating.value = myRating }
    // A comment went through: the editor starts empty again (the captcha ticket is spent).
    LaunchedEffect(commentSubmitSuccessVersion) {
        // This also runs on first composition, so the editor is empty on entry as well.
        commentInput.value = TextFieldValue("")
        captchaInput.value = ""
        replyToId.value = null
        replyToName.value = ""
    }
    // On leaving the screen, any reward attempt still held is passed to cancelInFlightRewardAd.
    DisposableEffect(Unit) { onDispose { rewardAttempt.cancelInFlightRewardAd() } }

    // Effects and state are set up before this return, so they are called in the same order
    // whether or not a resource is shown.
    if (resource == null) {
        DetailPlaceholder(detailLoading)
        return
    }
    val openDownloadEntry: () -> Unit = {
        val activity = context as? Activity
        when {
            // With ads off, or the resource already unlocked, the sheet opens at once.
            !appAdsEnabled || unlockedForWebDownload -> downloadSheetVisible.value = true
            // Otherwise a reward video needs an Activity and no load already running;
            // rewardLoading keeps a second tap from starting another ad, and with no Activity the
            // tap does nothing.
            activity != null && !rewardLoading.value -> {
                // Both outcomes clear rewardLoading and the attempt; only a granted reward unlocks
                // the resource and opens the sheet, while a refused or failed one shows its
                // message as a toast.
                rewardLoading.value = true
                rewardAttempt.value = PangleRewardVideoAdManager.loadAndShow(
                    activity,
                    onRewardGranted = {
                        rewardLoading.value = false
                        rewardAttempt.value = null
                        onOpenResourceWebUnlock(resource)
                        downloadSheetVisible.value = true
                    },
                    onNotRewarded = { message ->
                        rewardLoading.value = false
                        rewardAttempt.value = null
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    },
                )
            }
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            Box(Modifier.padding(horizontal = 16.dp)) {
                // With no gallery images and no cover, a placeholder box stands in for the
                // gallery.
                if (resource.images.isEmpty() && resource.coverImage.isNullOrBlank()) noMediaBox()
                else ResourceDetailItemContent(resource, previewImages, previewIndex)
            }
        }
        item { ResourceDetailTabSwitcherItem(selectedTab, hasRequestedComments, onLoadComments)(this) }
        // Tab 0 is details; any other value is the comments tab.
        if (selectedTab.intValue == 0) {
            item { ResourceIdentityItem(resource, onOpenCommentPost)(this) }
            item {
                Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    FilledTonalButton(onClick = onLike) { TextActionButton("点赞 ${resource.likesCount}", "like.svg") }
                    // Disabled while a reward video loads, and for a resource with no download
                    // links, because the sheet would have nothing to offer.
                    Button(onClick = openDownloadEntry, enabled = !rewardLoading.value && resource.downloadLinks.isNotEmpty()) {
                        with(DownloadButtonContent(rewardLoading.value, unlockedForWebDownload, !appAdsEnabled)) { invoke() }
                    }
                }
            }
            item { ResourceInformationItem(resource, ratingSummary, resource.downloadLinks, onOpenPublisher, openDownloadEntry)(this) }
            if (resource.videoUrl.isNotBlank()) {
                item { Box(Modifier.padding(horizontal = 16.dp)) { BilibiliVideoCard(resource.videoUrl) } }
            }
        } else if (!resourceCommentsSectionVisible) {
            // The comments tab shows only a login note when the caller marks the section
            // invisible.
            item { Text("登录后可查看和发表评论。", Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
        } else {
            item { commentSection() }
            item {
                // Input, captcha, reply target, post type and rating are passed in as the screen's
                // own states, which is what lets the submit-success effect above clear them.
                CommentEditorItem(
                    canComment = isLoggedIn,
                    emojiGroups = emojiGroups,
                    captchaEnabled = commentCaptchaEnabled,
                    captchaBitmap = captchaBitmap,
                    onRefreshCaptcha = onRefreshCommentCaptcha,
                    commentSubmitting = commentSubmitting,
                    onSubmitComment = onSubmitComment,
                    resourcePostTypeState = postType,
                    auditEnabled = commentAuditEnabled,
                    commentFeedback = commentFeedback.orEmpty(),
                    commentFeedbackIsError = commentFeedbackIsError,
                    ratingSummary = ratingSummary,
                    ratingSubmitting = ratingSubmitting,
                    onSubmitRating = onSubmitRating,
                    commentInputState = commentInput,
                    captchaInputState = captchaInput,
                    replyToIdState = replyToId,
                    replyToNameState = replyToName,
                    selectedRatingState = selectedRating,
                )
            }
            // The empty note waits until loading ends, so a page still in flight isn't reported as
            // having no comments.
            if (comments.isEmpty() && !commentsLoading) item { noCommentsBox() }
            val commentItems = ResourceCommentItemContent(comments, emojiGroups, onOpenCommentPost, replyToId, replyToName)
            // Keys are comment ids, which must be unique within a page because LazyColumn rejects
            // duplicate keys.
            items(comments.size, key = { comments[it].id }) { index -> with(commentItems) { invoke(index) } }
            // The pager appears only when there is more than one page.
            if (commentTotalPages > 1) item { CommentsPagerItem(commentPage, commentTotalPages, onLoadCommentsPage)(this) }
        }
    }
    if (previewImages.value.isNotEmpty()) {
        // Dismissing clears the image list, and that is what hides the dialog.
        ImagePreviewDialog(previewImages.value, previewIndex.value) { previewImages.value = emptyList() }
    }
    if (downloadSheetVisible.value) {
        ResourceDownloadSheet(
            resource = resource,
            isLoggedIn = isLoggedIn,
            downloadDialogAd = downloadDialogAd,
            onDismiss = { downloadSheetVisible.value = false },
            onPickLink = { link, direct ->
                downloadSheetVisible.value = false
                if (!direct && !isLoggedIn) {
                    // A link off the site needs a login: a logged-out user gets the prompt, and
                    // the ad callback is skipped.
                    onPromptOtherDownloadLogin()
                } else {
                    // Every link that is taken reports to onAcceptDownloadAd before the download
                    // or browser launch.
                    onAcceptDownloadAd(resource, link)
                    // Site files download in the app with their URL made absolute, keeping the raw
                    // URL if absoluteUrl gives null; other links open in the browser.
                    if (direct) onStartDownload(resource, link.copy(url = absoluteUrl(link.url) ?: link.url))
                    else openInBrowser(context, link.url)
                }
            },
        )
    }
}

/** A link is a file on the site itself (downloaded in the app) rather than an outside page. */
private fun isSiteFileLink(link: DownloadLink): Boolean =
    absoluteUrl(link.url)?.let { Uri.parse(it).host } == Uri.parse(SITE_BASE).host

/**
 * Opens a link in an outside app; a URL that absoluteUrl can't resolve is dropped, and NEW_TASK
 * lets this start from a non-Activity context. runCatching swallows a launch failure, for instance
 * when no app handles the URL.
 */
private fun openInBrowser(context: android.content.Context, url: String) {
    val target = absoluteUrl(url) ?: return
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

/** The download dialog: the site's download ad, if any, above one button per link. */
@Composable
private fun ResourceDownloadSheet(
    resource: ResourceItem,
    isLoggedIn: Boolean,
    downloadDialogAd: DownloadDialogAd?,
    onDismiss: () -> Unit,
    onPickLink: (DownloadLink, Boolean) -> Unit,
) {
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("选择下载方式") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The ad shows only with a non-blank image, and is tappable only when it also has
                // a link.
                downloadDialogAd?.takeIf { it.image.isNotBlank() }?.let { ad ->
                    AsyncImage(
                        absoluteUrl(ad.image),
                        "下载广告",
                        Modifier.fillMaxWidth().height(90.dp).clickable(enabled = ad.link.isNotBlank()) { openInBrowser(context, ad.link) },
                    )
                }
                resource.downloadLinks.forEachIndexed { index, link ->
                    val direct = isSiteFileLink(link)
                    // A link with no note is named by its position counting from 1; for example,
                    // the third link becomes 下载链接 3.
                    val note = link.note.ifBlank { "下载链接 ${index + 1}" }
                    FilledTonalButton(onClick = { onPickLink(link, direct) }, modifier = Modifier.fillMaxWidth()) {
                        DownloadActionIcon(direct, note)()
                        Spacer(Modifier.width(8.dp))
                        Text(note, Modifier.weight(1f))
                        // The first flag is true when the link can be used right away, either
                        // because it is a site file or because the user is logged in.
                        with(DownloadActionLabel(direct || isLoggedIn, direct)) { invoke() }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
    )
}
