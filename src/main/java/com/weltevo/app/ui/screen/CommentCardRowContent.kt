/*
 * Lays out a 17dp message icon, a 7dp gap and a text in the caller's row, so it must be called
 * inside a RowScope.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.CommentItem
import com.weltevo.app.ui.SvgIcon

// 评论卡片中引用帖按钮的内容
@Composable
internal fun RowScope.CommentCardRowContent(comment: CommentItem) {
    SvgIcon("message.svg", null, Modifier.size(17.dp))
    Spacer(Modifier.width(7.dp))
    // The comment's resource post label and the fixed caption are joined by a middle dot into a
    // single Text.
    Text("${comment.resourcePostLabel} · 查看社区引用帖")
}
