package com.weltevo.app.ui.screen

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml

/**
 * Shows the HTML the server sends (site pages, announcements, changelogs) as styled text through
 * android.text.Html: paragraphs, line breaks, bold, italics and tappable links.
 */
@Composable
fun MarkdownHtmlText(html: String, color: Color, modifier: Modifier = Modifier) {
    val text = remember(html) {
        // Html ends paragraphs with line breaks, which would pad the text's bottom.
        AnnotatedString.fromHtml(html).let { it.subSequence(0, it.text.trimEnd().length) }
    }
    Text(text = text, modifier = modifier, color = color, style = MaterialTheme.typography.bodyMedium)
}
