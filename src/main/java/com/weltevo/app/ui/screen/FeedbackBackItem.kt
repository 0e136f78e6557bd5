/*
 * Draws FeedbackBackRow with a fixed title inside lazy list items and passes onBack through
 * unchanged.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.FeedbackBackItem(onBack: () -> Unit) {
    FeedbackBackRow("提交反馈", onBack)
}
