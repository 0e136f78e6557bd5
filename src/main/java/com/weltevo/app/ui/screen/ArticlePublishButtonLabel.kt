/*
 * Builds the inside of a publish button: a small spinner while submitting, then a text label
 * picked by a fixed priority over login, submitting and title state.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ArticlePublishButtonLabel(
    private val submitting: Boolean,
    private val canSubmit: Boolean,
    private val communityMode: Boolean,
    private val title: String,
) {
    @Composable
    operator fun RowScope.invoke() {
            // The spinner depends only on submitting, so with submitting true and canSubmit false
            // the spinner still shows next to the login prompt.
            if (submitting) {
                CircularProgressIndicator(Modifier.size(16.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
                Spacer(Modifier.width(7.dp))
            }
            Text(
                when {
                    // Branches are checked top to bottom, so the login prompt ("publish after
                    // login") wins over every other state.
                    !canSubmit -> "登录后发布"
                    submitting -> "发布中..."
                    // In community mode a blank or whitespace-only title asks for a title instead
                    // of offering to publish.
                    communityMode && title.isBlank() -> "请填写标题"
                    communityMode -> "发布"
                    else -> "提交发布"
                }
            )
        }
}
