/*
 * Draws previous and next buttons with a page indicator below them, inside the caller's Column.
 * Page state lives with the caller: this code only reads currentPage, totalPages and loading, and
 * reports clicks through the callbacks. The caller must therefore change currentPage itself. Both
 * buttons are disabled while loading is true, so no second page change can start until it clears.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceAtLeast

@Composable
internal fun ColumnScope.RecommendedPushPagination(
    currentPage: Int,
    totalPages: Int,
    loading: Boolean,
    onPrevPage: () -> Unit,
    onNextPage: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Enabled only above page 1, so pages are counted from 1.
        Button(
            onClick = onPrevPage,
            modifier = Modifier.weight(1f),
            enabled = currentPage > 1 && !loading,
            shape = RoundedCornerShape(14.dp),
        ) {
            Text("上一页")
        }
        // If totalPages is 0, as with an empty result, 1 < 0 is false and this button stays
        // disabled.
        Button(
            onClick = onNextPage,
            modifier = Modifier.weight(1f),
            enabled = currentPage < totalPages && !loading,
            shape = RoundedCornerShape(14.dp),
        ) {
            Text("下一页")
        }
    }
    // coerceAtLeast(1) shows "1 / 1" instead of "1 / 0" when totalPages is 0. The per-page count
    // of 10 is fixed in this string and is not taken from any parameter.
    Text(
        text = "第 $currentPage / ${totalPages.coerceAtLeast(1)} 页 · 每页 10 条",
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}
