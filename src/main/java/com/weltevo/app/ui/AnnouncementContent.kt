package com.weltevo.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.screen.MarkdownHtmlText

/** The drawer's announcement card body: the server's announcement HTML, or a note that there is none. */
@Composable
internal fun AnnouncementContent(uiState: State<MainUiState>) {
    val html = uiState.value.appAnnouncementHtml
    val color = MaterialTheme.colorScheme.onSurfaceVariant
    if (html.isBlank()) {
        Text(text = "暂无公告", modifier = Modifier.padding(16.dp), color = color)
    } else {
        MarkdownHtmlText(html = html, color = color, modifier = Modifier.padding(16.dp))
    }
}
