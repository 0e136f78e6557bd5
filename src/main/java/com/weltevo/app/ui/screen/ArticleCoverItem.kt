/*
 * Renders one entry of an ordered list of cover preview URIs as a card: the image cropped to a
 * rounded rectangle, its one-based position drawn over the top-left corner, and a row of three
 * buttons beneath. The buttons never change the list themselves; they only report indices through
 * onMoveCover(from, to) and onRemoveCover(index). The caller therefore owns the list and must
 * recompose with the updated one. index must be valid for coverPreviewUris.
 */
package com.weltevo.app.ui.screen

import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.weltevo.app.ui.LazyCoverImage
import com.weltevo.app.ui.SvgIcon

@Composable
internal fun LazyItemScope.ArticleCoverItem(
    coverPreviewUris: List<Uri>,
    onMoveCover: (Int, Int) -> Unit,
    onRemoveCover: (Int) -> Unit,
    index: Int,
) {
    // The fixed 180.dp width is what fillMaxWidth resolves to below, so the image and the button
    // row both span exactly 180.dp.
    Column(modifier = Modifier.width(180.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(contentAlignment = Alignment.TopStart) {
            // Indexing throws if index is out of range; the description uses the one-based number,
            // so index 0 is described as 1, matching the badge.
            LazyCoverImage(
                coverPreviewUris[index],
                "图片 ${index + 1}",
                Modifier
                    .fillMaxWidth()
                    .height(126.dp)
                    .clip(RoundedCornerShape(16.dp)),
                ContentScale.Crop,
            )
            // Position badge in the top-left corner of the cover
            Text(
                text = (index + 1).toString(),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(8.dp)
                    .background(Color.Black.copy(alpha = 0.56f), RoundedCornerShape(999.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                color = Color.White,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Bold,
            )
        }
        // SpaceEvenly spreads the three 36.dp buttons across the 180.dp width with equal gaps,
        // including at both edges.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Reports a move to the previous slot; disabling at index 0 keeps the target from
            // becoming -1.
            IconButton(
                onClick = { onMoveCover(index, index - 1) },
                enabled = index > 0,
                modifier = Modifier.size(36.dp),
            ) { SvgIcon("left.svg", "前移", modifier = Modifier.size(18.dp)) }
            // Removal stays enabled even when this is the only cover.
            IconButton(onClick = { onRemoveCover(index) }, modifier = Modifier.size(36.dp)) {
                SvgIcon("delete.svg", "删除", modifier = Modifier.size(18.dp))
            }
            // Disabled on the last item so the target never passes the end; with 3 covers, index 2
            // has lastIndex 2 and the button is off.
            IconButton(
                onClick = { onMoveCover(index, index + 1) },
                enabled = index < coverPreviewUris.lastIndex,
                modifier = Modifier.size(36.dp),
            ) { SvgIcon("right.svg", "后移", modifier = Modifier.size(18.dp)) }
        }
    }
}
