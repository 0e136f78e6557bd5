/*
 * Builds the import card: a full-width pick button that turns into a spinner with 正在解析 while
 * loading, followed by the chosen file name and any error message.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun ImportCard(
    selectedFileName: String?,
    loading: Boolean,
    error: String?,
    onPick: () -> Unit,
) {
    MinecraftCard {
        MinecraftSectionHeader("载入 litematic", "选择本地 .litematic 文件进行整坐标解析。")
        // The painted surface comes from this modifier, so the button's own container colours
        // below are transparent, in the disabled state too, which keeps the surface visible while
        // loading.
        val buttonModifier = Modifier
            .fillMaxWidth()
            .minecraftButtonSurface(
                containerColor = MaterialTheme.colorScheme.primary,
                borderColor = MaterialTheme.colorScheme.outline,
            )
        // The button is disabled during loading, so a second pick cannot start while a parse runs.
        Button(
            onClick = onPick,
            enabled = !loading,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = MaterialTheme.colorScheme.onPrimary,
                disabledContainerColor = Color.Transparent,
            ),
            border = BorderStroke(MinecraftMetrics.ThickBorder, MaterialTheme.colorScheme.outline),
            modifier = buttonModifier,
            contentPadding = ButtonDefaults.ContentPadding,
        ) {
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(8.dp))
                Text("正在解析")
            } else {
                // The label changes to 重新选择 once a file has been chosen.
                Text(if (selectedFileName == null) "选择文件" else "重新选择")
            }
        }
        selectedFileName?.let { ToolMessage(it, isError = false) }
        // The file name shows as a normal message and the error as an error message, and both can
        // appear together.
        error?.let { ToolMessage(it, isError = true) }
    }
}
