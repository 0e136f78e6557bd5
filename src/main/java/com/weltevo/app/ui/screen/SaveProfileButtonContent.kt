/*
 * Gives the save-username-and-nickname button its label, which switches to a saving text while
 * profileUpdating is true.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SaveProfileButtonContent(
    private val profileUpdating: Boolean
) {
@Composable
fun RowScope.SaveProfileButtonContent() {
    Text(if (profileUpdating) "保存中..." else "保存用户名和昵称")
}
}
