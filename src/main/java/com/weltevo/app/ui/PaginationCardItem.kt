/*
 * Draws a previous/next pagination bar as a card in a lazy list. PaginationCardItem supplies the
 * card frame and passes its page state and callbacks unchanged to PaginationCardContent. That
 * function lays out two buttons around a page counter. The caller owns the page numbers and the
 * loading flag, and the callbacks only signal the user's intent.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 推荐推送列表中的分页卡 */
private class PaginationCardItem(
    private val currentPage: Int,
    private val totalPages: Int,
    private val loading: Boolean,
    private val onPrevPage: () -> Unit,
    private val onNextPage: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The surfaceContainerLow background sets this card apart from the surface-coloured
        // notification cards.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.1f)),
            content = { PaginationCardContent(currentPage, totalPages, loading, onPrevPage, onNextPage) },
        )
    }
}

@Composable
private fun PaginationCardContent(
    currentPage: Int,
    totalPages: Int,
    loading: Boolean,
    onPrevPage: () -> Unit,
    onNextPage: () -> Unit,
) {
    // Both buttons take weight 1f, so they split equally the width left after the counter and the
    // spacers.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Enabled only after page 1 and while not loading, so on page 1 of 3 it is disabled; its
        // label colour depends only on currentPage, so during loading on page 2 it keeps the
        // normal colour.
        OutlinedButton(
            onClick = onPrevPage,
            enabled = currentPage > 1 && !loading,
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(22.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.18f)),
            content = {
                Text(
                    "上一页",
                    color = if (currentPage > 1) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            },
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Shows the 1-based page and the total; currentPage 2 with totalPages 5 renders as 2/5
        // inside the label.
        Text(
            "第 $currentPage/$totalPages 页",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(horizontal = 8.dp),
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Enabled while currentPage < totalPages and not loading, so page 5 of 5, or a totalPages
        // of 0, disables it.
        Button(
            onClick = onNextPage,
            enabled = currentPage < totalPages && !loading,
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(22.dp),
            content = { Text("下一页") },
        )
    }
}
