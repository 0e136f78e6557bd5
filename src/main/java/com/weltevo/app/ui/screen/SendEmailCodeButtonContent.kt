/*
 * Gives the send-email-code button its label, which switches to a sending text while
 * profileCodeSending is true.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SendEmailCodeButtonContent(
    private val profileCodeSending: Boolean
) {
@Composable
fun RowScope.SendEmailCodeButtonContent() {
    Text(if (profileCodeSending) "发送中..." else "发送邮箱验证码")
}
}
