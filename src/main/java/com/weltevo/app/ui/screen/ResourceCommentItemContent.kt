/*
 * Renders one comment of a lazy list, chosen by index, as a padded ResourceCommentCard. Tapping
 * reply writes the target's id and username into two MutableState holders that the caller owns.
 * Anything reading those states recomposes with the new reply target. Requests to open a linked
 * article are passed straight through to the caller.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.CommentItem

internal class ResourceCommentItemContent(
  private val items: List<CommentItem>,
  private val emojiGroups: List<CommentEmojiGroup>,
  private val onOpenLinkedArticle: (Int) -> Unit,
  private val replyToIdState: MutableState<Int?>,
  private val replyToNameState: MutableState<String>,
) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    // The index must fall within items; if the list reports more entries than items holds, this
    // throws IndexOutOfBoundsException.
    val comment = items[index]
    Box(Modifier.padding(horizontal = 16.dp), contentAlignment = Alignment.TopStart) {
      ResourceCommentCard(
        comment = comment,
        emojiGroups = emojiGroups,
        onReply = { target ->
          replyToIdState.value = target.id
          replyToNameState.value = target.username
        },
        onOpenLinkedArticle = onOpenLinkedArticle,
      )
    }
  }
}
