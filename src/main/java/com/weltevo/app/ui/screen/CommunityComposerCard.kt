package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.CachedAsyncImage

/**
 * The entry to the post composer: the user's avatar and a prompt that opens it, and quick entries
 * that open it for a share, a help request or a seed.
 */
@Composable
fun CommunityComposerCard(
    currentUserName: String,
    currentUserAvatar: String,
    onOpenDialog: () -> Unit,
    onOpenShare: () -> Unit,
    onOpenHelp: () -> Unit,
    onOpenSeeds: () -> Unit,
) {
    Card(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp), shape = RoundedCornerShape(22.dp)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                CachedAsyncImage(
                    model = absoluteUrl(currentUserAvatar),
                    contentDescription = currentUserName,
                    modifier = Modifier.size(38.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer),
                )
                Text(
                    text = "$currentUserName，说点什么吧…",
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(999.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .clickable(onClick = onOpenDialog)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                AssistChip(onClick = onOpenShare, label = { Text("分享") })
                AssistChip(onClick = onOpenHelp, label = { Text("求助") })
                AssistChip(onClick = onOpenSeeds, label = { Text("种子") })
            }
        }
    }
}
