/*
 * Draws a single lazy-list entry for a site page: a card in the surface colour holding the page
 * title, a 16.dp gap, and the body rendered by MarkdownHtmlText. The page is fixed at
 * construction, so showing another page needs a new instance. Blank content is replaced by a
 * placeholder, so the card never shows an empty body.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.SitePageItem

internal class SitePageDetailCardItem(private val item: SitePageItem) {
  @Composable
  operator fun LazyItemScope.invoke() {
    // Only the container colour is set; the card's shape and elevation stay at the CardDefaults
    // values.
    Card(
      colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
      Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        // FontWeight.Black overrides the weight from headlineSmall, while that style's size and
        // line height are kept.
        Text(item.title, fontWeight = FontWeight.Black, color = MaterialTheme.colorScheme.onSurface,
          style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(16.dp))
        val body = item.content
        // ifBlank catches both empty and whitespace-only content: "" or " \n" shows the
        // placeholder 暂无内容, while any other text, including markup, goes to MarkdownHtmlText
        // unchanged.
        MarkdownHtmlText(body.ifBlank { "暂无内容" }, MaterialTheme.colorScheme.onSurfaceVariant)
      }
    }
  }
}
