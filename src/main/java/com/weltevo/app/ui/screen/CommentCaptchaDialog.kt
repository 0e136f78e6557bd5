/*
 * Shows the comment verification dialog in one of two modes, chosen solely by whether a decoded
 * captcha bitmap is present. In picture mode the user's text goes through onCaptchaInputChange. In
 * slider mode a JavaScript bridge object passes the ticket through that same callback and then
 * dismisses. Either way the caller's captcha input string is the result.
 */
package com.weltevo.app.ui.screen

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.weltevo.app.data.COMMENT_SLIDER_CAPTCHA_URL

/**
 * The verification step before a comment is sent. With a [captchaBitmap] the user types the code
 * it shows (and may ask for another); otherwise the verification service's slider page runs in a
 * WebView, whose [SliderCaptchaBridge] hands the ticket back and closes the dialog.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun CommentCaptchaDialog(
    captchaBitmap: ImageBitmap?,
    captchaInput: String,
    onCaptchaInputChange: (String) -> Unit,
    onRefreshCaptcha: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A tap outside and the confirm button both call onDismiss. The confirm button's text switches
    // to the done label once captchaInput is not blank.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("安全验证") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // A null bitmap, whether there were no bytes or they failed to decode, selects the
                // slider page instead.
                if (captchaBitmap != null) {
                    Image(captchaBitmap, "验证码图片", Modifier.fillMaxWidth().height(72.dp))
                    OutlinedTextField(captchaInput, onCaptchaInputChange, label = { Text("输入图中数字") }, singleLine = true)
                    TextButton(onClick = onRefreshCaptcha) { Text("看不清，换一张") }
                } else {
                    AndroidView(
                        factory = { context ->
                            WebView(context).apply {
                                settings.javaScriptEnabled = true
                                // The bridge is registered before loadUrl, because Android makes
                                // added interfaces available to pages loaded after the call. Its
                                // callback stores the ticket as the captcha input and then closes
                                // the dialog.
                                addJavascriptInterface(
                                    SliderCaptchaBridge { ticket -> onCaptchaInputChange(ticket); onDismiss() },
                                    "SliderCaptchaBridge",
                                )
                                loadUrl(COMMENT_SLIDER_CAPTCHA_URL)
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(220.dp),
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(if (captchaInput.isNotBlank()) "完成" else "关闭") } },
    )
}
