/*
 * Gives the send-phone-code button its label, which switches to a sending text while
 * profileCodeSending is true.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SendPhoneCodeButtonContent(
    private val profileCodeSending: Boolean
) {
@Composable
fun RowScope.SendPhoneCodeButtonContent() {
    Text(if (profileCodeSending) "发送中..." else "发送手机验证码")
}
}
