/*
 * Builds a skin's detail screen and runs its gated download flow. Per-skin UI state is remembered
 * with skinId as the key, so it resets when another skin is shown. The reward attempt, its loading
 * flag and the download-submitting flag survive that change. A download tap either downloads at
 * once (ads off or already unlocked) or starts the reward video while preparing the file address
 * once in parallel. The download coroutine waits for that preparation to end before calling
 * runSkinDownload.
 */
package com.weltevo.app.ui.screen

import android.app.Activity
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.weltevo.app.ads.PangleRewardVideoAdManager
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.CommentItem
import com.weltevo.app.data.SkinItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A skin's page: the 3D preview with its actions, like and download, then a details tab (identity,
 * publisher, the skin editor entry) and a comments tab. With ads on, a download first plays a
 * reward video (the file address is prepared meanwhile, once per page); the prepared address then
 * goes to [onStartDownload].
 */
@Composable
internal fun SkinDetailScreen(
    isLoading: Boolean,
    skin: SkinItem?,
    onLikeClick: () -> Unit,
    onSkinEditorClick: (SkinItem) -> Unit,
    onOpenPublisher: (Int) -> Unit,
    appAdsEnabled: Boolean,
    onPrepareDownload: suspend (SkinItem) -> String?,
    onStartDownload: suspend (SkinItem, String?) -> Unit,
    comments: List<CommentItem>,
    commentEmojis: List<CommentEmojiGroup>,
    commentPage: Int,
    commentTotalPages: Int,
    commentsLoading: Boolean,
    submittingComment: Boolean,
    commentSubmitSuccessVersion: Long,
    commentCaptchaEnabled: Boolean,
    commentAuditEnabled: Boolean,
    commentCaptchaBytes: ByteArray?,
    commentFeedback: String?,
    commentFeedbackIsError: Boolean,
    canComment: Boolean,
    onLoadComments: () -> Unit,
    onLoadCommentsPage: (Int) -> Unit,
    onRefreshCaptcha: () -> Unit,
    onSubmitComment: (String, String, Int?) -> Unit,
) {
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when the screen leaves composition,
    // including a download still waiting for preparation.
    val scope = rememberCoroutineScope()
    val skinId = skin?.id
    // Keyed by skinId, as are the following keyed values. Switching to another skin, or from null
    // to a loaded skin, gives fresh state.
    val autoRotate = remember(skinId) { mutableStateOf(false) }
    val viewerAction = remember(skinId) { mutableStateOf(SkinViewerAction.Idle) }
    val selectedTab = remember(skinId) { mutableStateOf(0) }
    val hasRequestedComments = remember(skinId) { mutableStateOf(false) }
    val commentInput = remember(skinId) { mutableStateOf(TextFieldValue("")) }
    val captchaInput = remember(skinId) { mutableStateOf("") }
    val replyToId = remember(skinId) { mutableStateOf<Int?>(null) }
    val replyToName = remember(skinId) { mutableStateOf("") }
    // Not keyed, so an attempt started for one skin stays held if the skin changes while the video
    // runs.
    val rewardAttempt = remember { mutableStateOf<PangleRewardVideoAdManager.Attempt?>(null) }
    val rewardLoading = remember { mutableStateOf(false) }
    // A granted reward unlocks downloads for the current skin only. Another skin must earn it
    // again.
    val unlocked = remember(skinId) { mutableStateOf(false) }
    // preparedUrl holds the address prepared during the video, and preparing is true while that
    // preparation runs. Both reset with the skin.
    val preparedUrl = remember(skinId) { mutableStateOf<String?>(null) }
    val preparing = remember(skinId) { mutableStateOf(false) }
    // Not keyed, so a download in flight keeps the button disabled even across a skin change.
    val downloadSubmitting = remember { mutableStateOf(false) }
    // Decoded again only when a different byte array arrives. Bytes that BitmapFactory cannot
    // decode give a null bitmap instead of an exception.
    val captchaBitmap = remember(commentCaptchaBytes) {
        commentCaptchaBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
    }
    // A comment went through: the editor starts empty again (the captcha ticket is spent).
    LaunchedEffect(commentSubmitSuccessVersion) {
        // The effect also runs once on first composition, where it clears fields that are already
        // empty.
        commentInput.value = TextFieldValue("")
        captchaInput.value = ""
        replyToId.value = null
        replyToName.value = ""
    }
    // The effect body runs once when the screen enters composition. The disposal it returns runs
    // when the screen leaves, with the held attempt state.
    DisposableEffect(Unit) { SkinDetailRewardAdDisposable(rewardAttempt) }

    // While skin is null, the placeholder is the whole screen and receives isLoading.
    if (skin == null) {
        DetailPlaceholder(isLoading)
        return
    }
    // Each call launches its own coroutine. first { !it } suspends until preparing is false, and
    // returns at once when no preparation runs. Then the prepared-address state and the submitting
    // flag go to runSkinDownload.
    val download: () -> Unit = {
        scope.launch {
            // An address still being prepared during the reward video is waited for, not asked twice.
            snapshotFlow { preparing.value }.first { !it }
            runSkinDownload(onPrepareDownload, skin, { item, url -> onStartDownload(item, url) }, downloadSubmitting, preparedUrl)
        }
    }
    val onDownloadClick: () -> Unit = {
        val activity = context as? Activity
        when {
            // Ads off or an already unlocked skin downloads directly, with no video.
            !appAdsEnabled || unlocked.value -> download()
            // A reward video needs an Activity context and no video already loading. Without
            // either condition the when has no branch, and the tap does nothing.
            activity != null && !rewardLoading.value -> {
                // Set before the video loads so the download button is disabled at once.
                rewardLoading.value = true
                // Preparation starts only when no address is ready and none is running. preparing
                // is set here, before the coroutine starts, so a download that begins first still
                // waits for it.
                if (preparedUrl.value == null && !preparing.value) {
                    preparing.value = true
                    scope.launch { prepareSkinDownloadUrl(onPrepareDownload, skin, preparedUrl, preparing) }
                }
                // Both callbacks clear the loading flag and the held attempt. Only onRewardGranted
                // unlocks and downloads. onNotRewarded shows the message as a short toast and
                // leaves unlocked false, so the next tap tries the video again.
                rewardAttempt.value = PangleRewardVideoAdManager.loadAndShow(
                    activity,
                    onRewardGranted = {
                        rewardLoading.value = false
                        rewardAttempt.value = null
                        unlocked.value = true
                        download()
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
        item { with(SkinDetailPreviewItem(skin, autoRotate, viewerAction)) { Content() } }
        item {
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                FilledTonalButton(onClick = onLikeClick) { TextActionButton("点赞 ${skin.likes}", "like.svg") }
                // Disabled while a video loads or a download is submitting, which blocks repeated
                // taps.
                Button(onClick = onDownloadClick, enabled = !rewardLoading.value && !downloadSubmitting.value) {
                    SkinDownloadDockLabel(rewardLoading.value, downloadSubmitting.value, appAdsEnabled, unlocked.value)
                }
            }
        }
        item { with(SkinDetailTabsItem(hasRequestedComments, onLoadComments, selectedTab)) { Content() } }
        item {
            // The reply target, comment text and captcha text are passed as state holders so the
            // content can change them. The success effect above clears all four.
            SkinDetailItemContent(
                item = skin,
                onOpenPublisher = onOpenPublisher,
                onEdit = onSkinEditorClick,
                selectedTab = selectedTab,
                commentsLoading = commentsLoading,
                comments = comments,
                commentsTotalPages = commentTotalPages,
                commentsPage = commentPage,
                onCommentPageChange = onLoadCommentsPage,
                canComment = canComment,
                emojiGroups = commentEmojis,
                captchaEnabled = commentCaptchaEnabled,
                captchaBitmap = captchaBitmap,
                onRefreshCaptcha = onRefreshCaptcha,
                commentSubmitting = submittingComment,
                onSubmitComment = onSubmitComment,
                auditEnabled = commentAuditEnabled,
                commentFeedback = commentFeedback.orEmpty(),
                commentFeedbackIsError = commentFeedbackIsError,
                replyToId = replyToId,
                replyToName = replyToName,
                commentInput = commentInput,
                captchaInput = captchaInput,
            )
        }
    }
}
