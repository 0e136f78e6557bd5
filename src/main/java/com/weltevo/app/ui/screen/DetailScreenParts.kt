package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

// The small shared pieces of the detail pages (resource, skin, server, article, seed).

/** The heading line above a detail while it is still loading. */
@Composable
internal fun detailTopBar() {
    Text("详情", Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
}

/** The message shown when a detail could not be loaded. */
@Composable
internal fun detailErrorBox() {
    StateMessageBox("内容加载失败，请下拉刷新重试")
}

/** The placeholder of a detail without any picture. */
@Composable
internal fun noMediaBox() {
    StateMessageBox("暂无图片")
}

/** The placeholder of an empty comment list. */
@Composable
internal fun noCommentsBox() {
    StateMessageBox("暂无评论，快来发表第一条评论。")
}

/** The heading of a detail's comment list. */
@Composable
internal fun commentSection() {
    Text("评论区", Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}

/** What a detail page shows before its item is there: skeleton lines while [loading], else the error. */
@Composable
internal fun DetailPlaceholder(loading: Boolean) {
    Column(Modifier.fillMaxSize().padding(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (loading) {
            detailTopBar()
            repeat(4) { skeletonLine() }
        } else {
            detailErrorBox()
        }
    }
}

/** A grey bar standing in for a line of text while a detail loads. */
@Composable
internal fun skeletonLine() {
    Box(
        Modifier.padding(horizontal = 16.dp).fillMaxWidth().height(18.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(9.dp)),
    )
}

/** A button's content: the [iconAsset] icon followed by [label]. */
@Composable
internal fun RowScope.TextActionButton(label: String, iconAsset: String) {
    SvgIcon(iconAsset, null, Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text(label, fontWeight = FontWeight.Bold)
}

/** A counter's content: the [iconAsset] icon followed by its [label] (e.g. "12 点赞"). */
@Composable
internal fun RowScope.StatisticTextAction(label: String, iconAsset: String) {
    SvgIcon(iconAsset, null, Modifier.size(16.dp))
    Spacer(Modifier.width(4.dp))
    Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
private fun StateMessageBox(message: String) {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}
