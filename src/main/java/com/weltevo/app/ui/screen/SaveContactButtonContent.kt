/*
 * Gives the save-phone-and-email button its label, which switches to a saving text while
 * profileUpdating is true.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SaveContactButtonContent(
    private val profileUpdating: Boolean
) {
@Composable
fun RowScope.SaveContactButtonContent() {
    Text(if (profileUpdating) "保存中..." else "保存手机号和邮箱")
}
}
