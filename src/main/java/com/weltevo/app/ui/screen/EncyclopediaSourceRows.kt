package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.EncyclopediaSource
import com.weltevo.app.ui.openExternalUrl

/** The wiki pages an entry comes from, Chinese then English; a tap opens the page outside the app. */
@Composable
internal fun EncyclopediaSourceRows(source: EncyclopediaSource) {
    val context = LocalContext.current
    Column {
        Text(text = "资料来源", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        listOf(
            Triple("中文 Wiki", source.wikiTitleZh, source.wikiUrlZh),
            Triple("英文 Wiki", source.wikiTitleEn, source.wikiUrlEn),
        ).filter { it.third.isNotBlank() }.forEach { (label, title, url) ->
            Text(
                text = "$label：${title.ifBlank { url }}",
                modifier = Modifier.fillMaxWidth().clickable { openExternalUrl(context, url) }.padding(vertical = 6.dp),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }
}
