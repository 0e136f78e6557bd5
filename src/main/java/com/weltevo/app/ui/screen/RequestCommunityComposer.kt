package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState

/**
 * Opens the post composer with the last result cleared, on [prefillSubcategory] when given; a
 * logged-out user is handed to [onRequireLoginForPublish] instead.
 */
fun requestCommunityComposer(
    onClearPublishFeedback: () -> Unit,
    isLoggedIn: Boolean,
    onRequireLoginForPublish: () -> Unit,
    publishSubcategory: MutableState<String>,
    publishSheetVisible: MutableState<Boolean>,
    prefillSubcategory: String? = null,
) {
    onClearPublishFeedback()
    if (!isLoggedIn) {
        onRequireLoginForPublish()
        return
    }
    prefillSubcategory?.let { publishSubcategory.value = it }
    publishSheetVisible.value = true
}
