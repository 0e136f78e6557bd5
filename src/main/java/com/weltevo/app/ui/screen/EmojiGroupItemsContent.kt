/*
 * Draws one chip per emoji group in a lazy list, looking up the group at the given index. Tapping
 * a chip writes that group's key into the shared selection state. The chip whose key matches
 * selectedEmojiGroup gets the primary container colour.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.weltevo.app.data.CommentEmojiGroup

class EmojiGroupItemsContent(
    private val items: List<CommentEmojiGroup>,
    private val selectedEmojiGroupKey: MutableState<String?>,
    private val selectedEmojiGroup: CommentEmojiGroup?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            val group = items[index]
            // Remembered per state holder and group, so recomposition reuses one click lambda
            // instead of allocating a new one each time.
            val selectGroup = remember(selectedEmojiGroupKey, group) {
                { selectedEmojiGroupKey.value = group.key }
            }
            AssistChip(
                onClick = selectGroup,
                label = { EmojiGroupLabel(group) },
                colors = AssistChipDefaults.assistChipColors(
                    containerColor = if (group.key == selectedEmojiGroup?.key) {
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        MaterialTheme.colorScheme.surface
                    }
                )
            )
        }
}
