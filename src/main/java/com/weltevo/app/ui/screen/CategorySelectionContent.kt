/*
 * Renders the category picker dialog body: a heading, a hint, a height-capped scrolling list of
 * category cards and a close button. The caller owns the dialog's visibility through
 * categoryDialogOpen, and both exit paths set it to false. Picking a card first reports the
 * category key through onCategoryChange, then closes.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Scope-aware content for the category picker dialog.
 */
internal class CategorySelectionContent(
    private val categories: List<Pair<String, String>>,
    private val selectedCategory: String,
    private val onCategoryChange: (String) -> Unit,
    private val categoryDescriptions: Map<String, String>,
    private val categoryDialogOpen: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("选择帖子类型", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text("根据内容用途选择，方便其他玩家找到并参与。", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            // The 520.dp cap keeps a long list scrolling inside the dialog, so the close button
            // below it stays on screen.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 520.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each pair is used as key then label, and the key feeds the description lookup
                // (empty text when absent) and the selection test; Compose requires these keys to
                // be unique, and animateItem relies on them.
                items(categories, key = { it.first }) { category ->
                    CategoryOptionCard(category.first, category.second, categoryDescriptions[category.first].orEmpty(), selectedCategory, selectedCategory == category.first, onClick = { onCategoryChange(category.first); categoryDialogOpen.value = false }, modifier = Modifier.animateItem())
                }
            }
            // Closes without calling onCategoryChange, so the current selection stays as it was.
            TextButton(onClick = { categoryDialogOpen.value = false }, modifier = Modifier.align(Alignment.End)) { Text("关闭") }
        }
    }
}
