/*
 * Shows the delete-account button label in bold; it reads "正在注销..." while a deletion is running
 * and "注销账号" otherwise.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// 注销账号按钮的文案
internal class MySecurityScreenDeleteButtonText(
    private val accountDeleting: Boolean,
) {
    @Composable
    fun RowScope.Content() {
        // The label follows the accountDeleting value passed at construction, so a new instance is
        // needed for the text to change.
        Text(
            text = if (accountDeleting) "正在注销..." else "注销账号",
            fontWeight = FontWeight.Bold,
        )
    }
}
