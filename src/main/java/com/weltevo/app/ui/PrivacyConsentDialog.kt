package com.weltevo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The first-run privacy choice: accept the privacy policy and terms ([onAccept]), or use basic
 * mode ([onReject]: no outside services, no network). It stays until one is chosen; the policy and
 * the terms open full screen over it, on the theme's surface colour.
 */
@Composable
internal fun PrivacyConsentDialog(onReject: () -> Unit, onAccept: () -> Unit) {
    val openLegalDocument = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        title = { Text("隐私政策与服务条款") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("欢迎使用麦块迷。同意后，我们将联网加载内容，并启用广告、统计与消息推送服务；选择基础模式则不联网、不启用这些服务，可随时在设置中更改。")
                Row {
                    TextButton(onClick = { openLegalDocument.value = "privacy-policy" }) { Text("《隐私政策》") }
                    TextButton(onClick = { openLegalDocument.value = "terms-of-service" }) { Text("《服务条款》") }
                }
            }
        },
        confirmButton = { Button(onClick = onAccept) { Text("同意并继续") } },
        dismissButton = { TextButton(onClick = onReject) { Text("基础模式") } },
    )
    if (openLegalDocument.value != null) {
        Dialog(
            onDismissRequest = { openLegalDocument.value = null },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) { Surface { PrivacyConsentDocumentContent(openLegalDocument) } }
    }
}
