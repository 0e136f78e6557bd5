/*
 * Draws one row of the avatar picker as an indexed lazy-list item, where items is already split
 * into rows and the index picks one. Each skin shows as a square, cropped, rounded preview loaded
 * from its absolute preview URL. Tapping a preview calls onUpdateAvatar with that skin and then
 * closes the picker by clearing showAvatarPicker.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.weltevo.app.data.SkinItem
import com.weltevo.app.data.absoluteUrl

internal class AvatarRowItem(
    private val items: List<List<SkinItem>>,
    private val onUpdateAvatar: (SkinItem) -> Unit,
    private val showAvatarPicker: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index comes from the lazy list and must lie within items, or this lookup throws.
        val rowSkins = items[i]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            for (skin in rowSkins) {
                val url = skin.previewPath.absoluteUrl()
                val skinLabel = skin.name.ifBlank { "皮肤头像" }
                // Weight 1 with aspect ratio 1 makes the three slots split the width equally after
                // the 10dp gaps, with height equal to width.
                AsyncImage(
                    model = url,
                    contentDescription = skinLabel,
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(14.dp))
                        .clickable(onClick = remember(onUpdateAvatar, skin) {
                            { onUpdateAvatar(skin).also { showAvatarPicker.value = false } }
                        }),
                    contentScale = ContentScale.Crop
                )
            }
            // Pad short rows so every row keeps three equal columns
            repeat(3 - rowSkins.size) {
                // A row of two skins gets one empty Box for the third slot; with more than three
                // skins the count is negative and repeat adds nothing.
                Box(modifier = Modifier.weight(1f))
            }
        }
    }
}
