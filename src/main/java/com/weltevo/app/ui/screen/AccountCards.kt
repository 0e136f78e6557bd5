/*
 * Builds the account cards of the Mine page. The hero card shows the user's identity and counts.
 * The quick-links card is a column of AccountInfoRow lines, and each line opens a page through its
 * callback. A null count means it is still loading and shows as "…". The cards own no state: every
 * value and every action comes from the caller.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.AppUser
import com.weltevo.app.ui.UserAvatar

/**
 * The signed-in account at the top of Mine: avatar (tap to pick a skin head), display name,
 * points, like and article counts (… while loading) and how long a login stays valid.
 */
@Composable
internal fun AccountHeroCard(
    user: AppUser,
    appLoginPersistDays: Int,
    likeCount: Int?,
    articleCount: Int?,
    onOpenAvatarPicker: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(28.dp)) {
        Row(
            modifier = Modifier.padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The avatar and the text button below it both call onOpenAvatarPicker, so either
                // one opens the picker.
                UserAvatar(
                    url = user.avatar,
                    contentDescription = "头像",
                    modifier = Modifier.size(72.dp).clickable(onClick = onOpenAvatarPicker),
                    size = 36.dp,
                )
                TextButton(onClick = onOpenAvatarPicker) { Text("更换头像") }
            }
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // A nickname that is null, empty or only whitespace falls back to the username.
                // For example, nickname " " with username "steve" shows "steve".
                Text(
                    text = user.nickname?.takeIf { it.isNotBlank() } ?: user.username,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Black,
                )
                // This line always shows the username, even when the title above shows the
                // nickname.
                Text(
                    text = "@${user.username} · 积分 ${user.points}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Each count is replaced on its own. For example, likeCount 3 with articleCount
                // null shows 点赞 3 · 文章 ….
                Text("点赞 ${likeCount ?: "…"} · 文章 ${articleCount ?: "…"}", style = MaterialTheme.typography.bodyMedium)
                Text(
                    text = "登录状态保持 $appLoginPersistDays 天",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/** Links to the account's own pages, with the article and like counts (… while loading). */
@Composable
internal fun AccountQuickLinksCard(
    articleCount: Int?,
    likeCount: Int?,
    onOpenMyArticlesPage: () -> Unit,
    onOpenMyResourcesPage: () -> Unit,
    onOpenMySkinsPage: () -> Unit,
    onOpenLikesPage: () -> Unit,
    onOpenSecurityPage: () -> Unit,
    onOpenFeedbackPage: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp)) {
        Column(modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp)) {
            // Each row gets its click through the modifier it is passed. Only the article and like
            // rows show live numbers; the others show fixed hint text.
            AccountInfoRow("我的文章", "${articleCount ?: "…"} 篇", Modifier.clickable(onClick = onOpenMyArticlesPage))
            AccountInfoRow("我发布的资源", "查看", Modifier.clickable(onClick = onOpenMyResourcesPage))
            AccountInfoRow("我发布的皮肤", "查看", Modifier.clickable(onClick = onOpenMySkinsPage))
            AccountInfoRow("我的点赞", "${likeCount ?: "…"} 个", Modifier.clickable(onClick = onOpenLikesPage))
            AccountInfoRow("账号安全", "用户名、联系方式、注销", Modifier.clickable(onClick = onOpenSecurityPage))
            AccountInfoRow("意见反馈", "工单", Modifier.clickable(onClick = onOpenFeedbackPage))
        }
    }
}

/** One line of account information: [label] on the left, [value] on the right. */
@Composable
internal fun AccountInfoRow(label: String, value: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, so a clickable passed in covers the full
    // width and the vertical padding, not only the text.
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label keeps its natural width. The value takes all the remaining space.
        Text(label, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
        // weight(1f) together with TextAlign.End pushes every value to the row's right edge, so
        // values line up across rows however long their labels are.
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.End,
        )
    }
}
