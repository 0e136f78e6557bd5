package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState

/**
 * Opens the community post composer: the last publish feedback is cleared and [prefillSubcategory],
 * when given, becomes the post's subcategory. A logged-out user is sent to log in instead
 * ([onRequireLoginForPublish]); the sheet opens for a logged-in one.
 */
internal fun requestCommunityComposer(
    onClearPublishFeedback: () -> Unit,
    isLoggedIn: Boolean,
    onRequireLoginForPublish: () -> Unit,
    publishSubcategory: MutableState<String>,
    publishSheetVisible: MutableState<Boolean>,
    prefillSubcategory: String? = null,
) {
    onClearPublishFeedback()
    prefillSubcategory?.let { publishSubcategory.value = it }
    if (isLoggedIn) publishSheetVisible.value = true else onRequireLoginForPublish()
}
