/*
 * Sends all four entry actions of the composer card through requestCommunityComposer, each with
 * the same login flag, feedback-clearing callback and the caller's two MutableState holders for
 * the publish sheet. The generic entry passes no prefill, while the share, help and seeds entries
 * each pass their own subcategory key. The caller owns publishSubcategory and publishSheetVisible,
 * so any change requestCommunityComposer makes to them reaches every other reader of those state
 * objects.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 发帖输入区：点开发帖半屏。 */
@Composable
internal fun LazyItemScope.CommunityComposerCardItem(
    currentUserName: String,
    currentUserAvatar: String,
    onClearPublishFeedback: () -> Unit,
    isLoggedIn: Boolean,
    onRequireLoginForPublish: () -> Unit,
    publishSubcategory: MutableState<String>,
    publishSheetVisible: MutableState<Boolean>,
) {
    // The four lambdas differ only in prefillSubcategory. Adding an entry means another call with
    // its own key. The keys "share" and "help" are the same strings that CommunityFilterRow turns
    // into subcategories, so keep the two files in step when renaming them.
    CommunityComposerCard(
        currentUserName = currentUserName,
        currentUserAvatar = currentUserAvatar,
        onOpenDialog = {
            requestCommunityComposer(
                onClearPublishFeedback = onClearPublishFeedback,
                isLoggedIn = isLoggedIn,
                onRequireLoginForPublish = onRequireLoginForPublish,
                publishSubcategory = publishSubcategory,
                publishSheetVisible = publishSheetVisible,
            )
        },
        onOpenShare = {
            requestCommunityComposer(
                onClearPublishFeedback = onClearPublishFeedback,
                isLoggedIn = isLoggedIn,
                onRequireLoginForPublish = onRequireLoginForPublish,
                publishSubcategory = publishSubcategory,
                publishSheetVisible = publishSheetVisible,
                prefillSubcategory = "share",
            )
        },
        onOpenHelp = {
            requestCommunityComposer(
                onClearPublishFeedback = onClearPublishFeedback,
                isLoggedIn = isLoggedIn,
                onRequireLoginForPublish = onRequireLoginForPublish,
                publishSubcategory = publishSubcategory,
                publishSheetVisible = publishSheetVisible,
                prefillSubcategory = "help",
            )
        },
        onOpenSeeds = {
            requestCommunityComposer(
                onClearPublishFeedback = onClearPublishFeedback,
                isLoggedIn = isLoggedIn,
                onRequireLoginForPublish = onRequireLoginForPublish,
                publishSubcategory = publishSubcategory,
                publishSheetVisible = publishSheetVisible,
                prefillSubcategory = "seeds",
            )
        },
    )
}
