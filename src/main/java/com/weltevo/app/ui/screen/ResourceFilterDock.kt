package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The Resources tab's filters: a chip per type (slug to name) after "全部", the chosen type's
 * sub-types under [subTypeTabLabel] when it has any, and the sort button. A "全部" chip hands
 * null to its callback.
 */
@Composable
internal fun ResourceFilterDock(
    typeOptions: List<Pair<String, String>>,
    selectedTypeSlug: String?,
    subTypeTabLabel: String?,
    subTypeOptions: List<Pair<String, String>>,
    selectedPlatformSlug: String?,
    selectedSortLabel: String,
    onSelectType: (String?) -> Unit,
    onSelectPlatform: (String?) -> Unit,
    onOpenSort: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        FilterChipRow(typeOptions, selectedTypeSlug, onSelectType)
        if (subTypeTabLabel != null && subTypeOptions.isNotEmpty()) {
            Text(subTypeTabLabel, Modifier.padding16(), style = MaterialTheme.typography.labelLarge)
            FilterChipRow(subTypeOptions, selectedPlatformSlug, onSelectPlatform)
        }
        Row(Modifier.fillMaxWidth().padding16(), verticalAlignment = Alignment.CenterVertically) {
            FilledTonalButton(onClick = onOpenSort) { Text("排序：$selectedSortLabel") }
        }
    }
}

@Composable
private fun FilterChipRow(options: List<Pair<String, String>>, selected: String?, onSelect: (String?) -> Unit) {
    val chips = CategoryChipItem(listOf("" to "全部") + options, { key -> onSelect(key.ifBlank { null }) }, selected.orEmpty())
    val count = options.size + 1
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(count) { index -> with(chips) { invoke(index) } }
    }
}

private fun Modifier.padding16() = padding(horizontal = 16.dp)
