/*
 * Draws the inside of the captcha button row: a check icon, an 8 dp gap and a label. The label
 * switches to its completed text as soon as any captcha input is present.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.ui.SvgIcon

private class CommentEditorCardCaptchaButton(
    private val captchaInput: String
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        SvgIcon("check_one.svg", contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        // Because isNotBlank is used, input that is only whitespace, such as " ", still shows the
        // prompt label.
        Text(if (captchaInput.isNotBlank()) "滑块验证已完成" else "完成滑块验证")
    }
}
