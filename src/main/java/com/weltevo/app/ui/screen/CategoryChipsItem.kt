/*
 * Renders one full-width row of assist chips for choosing an article category filter. A fixed
 * first chip passes null to onChangeArticleCategory, and each later chip passes the key of a
 * category from state.meta. Chips sit 8 dp apart, with primary container colors on the first chip
 * and secondary colors on the rest.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.KeyLabel
import com.weltevo.app.ui.MainUiState

@Composable
internal fun LazyItemScope.CategoryChipsItem(
    state: MainUiState,
    onChangeArticleCategory: (String?) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A null category clears the article filter
        AssistChip(
            onClick = { onChangeArticleCategory(null) },
            label = { Text("全部文章") },
            colors = AssistChipDefaults.assistChipColors(
                containerColor = MaterialTheme.colorScheme.primaryContainer,
                labelColor = MaterialTheme.colorScheme.onPrimaryContainer,
            ),
        )
        // Only the first four categories get chips, so a shorter list shows all of its categories
        // and an empty list leaves just the first chip.
        state.meta.articleCategories.take(4).forEach { item ->
            AssistChip(
                onClick = { onChangeArticleCategory(item.key) },
                label = { CategoryLabel(label = item) },
                colors = AssistChipDefaults.assistChipColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                    labelColor = MaterialTheme.colorScheme.onSecondaryContainer,
                ),
            )
        }
    }
}

@Composable
internal fun CategoryLabel(label: KeyLabel) {
    // Shows only the label text, while the caller's click handler uses the key.
    Text(label.label)
}
