/*
 * Fills a row-scoped button with an icon, a label naming the selected article type and a trailing
 * highlighted prompt. Only the second element of selectedEntry is displayed; when it is null the
 * label ends right after the colon.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.weltevo.app.ui.SvgIcon

@Composable
internal fun RowScope.ArticleTypeButtonContent(
    selectedEntry: Pair<String, String>?,
) {
    SvgIcon("message.svg", null, Modifier.size(18.dp))
    Spacer(modifier = Modifier.width(8.dp))
    // weight(1f) gives this label all leftover width, pushing the prompt to the row's end.
    Text(
        text = "帖子类型：${selectedEntry?.second ?: ""}",
        modifier = Modifier.weight(1f),
    )
    Text(
        text = "点击选择",
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold,
    )
}
