package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.CommentEmojiItem
import com.weltevo.app.data.absoluteUrl

/** An emoji group's tab text; a nameless group reads "表情". */
@Composable
internal fun EmojiGroupLabel(group: CommentEmojiGroup) {
    Text(group.label.ifBlank { "表情" }, maxLines = 1)
}

/** One emoji in the picker: its picture for image emojis, else its shortcode. */
@Composable
internal fun EmojiItemCardContent(item: CommentEmojiItem, isImageEmoji: Boolean) {
    Box(Modifier.fillMaxSize().padding(4.dp), contentAlignment = Alignment.Center) {
        if (isImageEmoji || item.imagePath.isNotBlank()) {
            AsyncImage(model = absoluteUrl(item.imagePath), contentDescription = item.shortcode, modifier = Modifier.fillMaxSize())
        } else {
            Text(item.shortcode.ifBlank { item.token })
        }
    }
}
