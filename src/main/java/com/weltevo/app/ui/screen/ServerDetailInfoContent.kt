/*
 * Lays out a server's information rows and, when present, its introduction, under section headers.
 * Each row goes through InfoRow, which draws nothing for a blank value, so fields the server left
 * empty drop out with no per-field checks. A few fields are derived before display: the fallback
 * address, joined version and type lists, and the publisher's name.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ServerDetailInfo

/**
 * A server's information: addresses, online state and players, versions and types, then the
 * publisher, QQ group and website, and the introduction. Empty values are left out.
 */
@Composable
internal fun ServerDetailInfoContent(detail: ServerDetailInfo) {
    ServerSectionHeader("服务器信息")
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        InfoRow("Java 地址", detail.address.java)
        InfoRow("基岩版地址", detail.address.bedrock)
        // The display address is a fallback that is shown only when both the Java and the Bedrock
        // address are blank, so it never repeats an address already listed.
        if (detail.address.java.isBlank() && detail.address.bedrock.isBlank()) InfoRow("地址", detail.address.display)
        InfoRow("状态", if (detail.online.isOnline) "在线" else "离线")
        InfoRow("在线人数", "${detail.online.current} / ${detail.online.max}")
        // An empty list joins to "", so ifBlank falls back to the primary value; ["1.20", "1.21"]
        // shows as "1.20 / 1.21". The type row below works the same way.
        InfoRow("版本", detail.version.all.joinToString(" / ").ifBlank { detail.version.primary })
        InfoRow("类型", detail.type.all.joinToString(" / ").ifBlank { detail.type.primary })
        val publisher = detail.related.publisher
        // The first non-null of display name, nickname and username is used; a null publisher
        // becomes "", and InfoRow then skips the row.
        InfoRow("发布者", publisher?.run { displayName ?: nickname ?: username }.orEmpty())
        InfoRow("QQ 群", detail.related.qqGroup)
        InfoRow("官网", detail.related.website)
    }
    if (detail.introductionHtml.isNotBlank()) {
        ServerSectionHeader("服务器介绍")
        MarkdownHtmlText(detail.introductionHtml, MaterialTheme.colorScheme.onSurface)
    }
}

@Composable
private fun InfoRow(label: String, value: String) {
    // This early return is what leaves empty values out; the status and player-count rows always
    // have text, so they always show.
    if (value.isBlank()) return
    Row(Modifier.fillMaxWidth()) {
        Text("$label：", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
    }
}
