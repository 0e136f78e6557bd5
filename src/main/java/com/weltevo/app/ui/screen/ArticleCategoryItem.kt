/*
 * Draws one selectable category row in a lazy list. The entry at the given index supplies a key
 * and a label. The row is highlighted when its key matches the selected category. Tapping it
 * reports the key, then sets the shared dialog-open flag to false.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

// Row content for one category entry in the article publish sheet's category list.
@Composable
private fun LazyItemScope.ArticleCategoryItem(
    items: List<Pair<String, String>>,
    index: Int,
    selectedCategory: String,
    onCategoryChange: (String) -> Unit,
    categoryDialogOpen: MutableState<Boolean>,
    categoryDescriptions: Map<String, String>
) {
    // The index must be within items, or the list lookup throws.
    val item = items[index]
    // The first part of the pair is the key, used for the selection check and the description
    // lookup; the second part is the visible label.
    val value = item.first
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (selectedCategory == value) MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.68f) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                RoundedCornerShape(14.dp)
            )
            .clickable(onClick = remember(onCategoryChange, item) {
                {
                    onCategoryChange(item.first)
                    categoryDialogOpen.value = false
                }
            })
            .padding(horizontal = 14.dp, vertical = 12.dp)
    ) {
        // The 1f weight gives the text column the leftover width, which keeps the check icon at
        // the row's end.
        Column(
            verticalArrangement = Arrangement.spacedBy(3.dp),
            modifier = Modifier.weight(1f)
        ) {
            Text(text = item.second, fontWeight = FontWeight.Bold)
            // A key missing from the map gives empty text here.
            Text(
                text = categoryDescriptions[value].orEmpty(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Only the row whose key equals selectedCategory gets the check mark.
        if (selectedCategory == value) SvgIcon("check.svg", "已选择", Modifier.size(18.dp))
    }
}
