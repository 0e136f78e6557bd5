/*
 * Shows a row of three filter buttons and, under it, the choices of at most one open filter. A
 * single int state records which group is open, and each group's list position plus one is its
 * open value. DockGroup wraps each filter's options, current selection and callback, so the
 * buttons and the choice rows share one matching rule.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The server list's filters: one button each for type, version and sort showing the current
 * choice; a tap opens that filter's choices below the buttons, and picking one closes them. A
 * null key ("all") matches a blank selection.
 */
@Composable
internal fun ServerFilterDock(
    categoryOptions: List<Pair<String?, String>>,
    versionOptions: List<Pair<String?, String>>,
    sortOptions: List<Pair<String, String>>,
    selectedCategory: String,
    selectedVersion: String,
    selectedSort: String,
    onSelectCategory: (String?) -> Unit,
    onSelectVersion: (String?) -> Unit,
    onSelectSort: (String) -> Unit,
) {
    // 0: closed, 1: type, 2: version, 3: sort.
    val open = remember { mutableIntStateOf(0) }
    // Sort keys are never null, so they can be passed as nullable pairs; the null check only
    // narrows the key back to String for onSelectSort.
    val groups = listOf(
        DockGroup("类型", categoryOptions, selectedCategory) { key -> onSelectCategory(key) },
        DockGroup("版本", versionOptions, selectedVersion) { key -> onSelectVersion(key) },
        DockGroup("排序", sortOptions, selectedSort) { key -> if (key != null) onSelectSort(key) },
    )
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Tapping the open group's button closes it, and tapping another switches to that
            // group: with version open (2), tapping version sets 0, and tapping type sets 1.
            groups.forEachIndexed { index, group ->
                FilledTonalButton(
                    onClick = { open.intValue = if (open.intValue == index + 1) 0 else index + 1 },
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 8.dp),
                ) {
                    // One line with ellipsis keeps the three equal-width buttons the same height.
                    Text("${group.label}：${group.currentLabel()}", maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
        // When closed, the index is -1 and getOrNull gives null, so no choice rows are drawn.
        groups.getOrNull(open.intValue - 1)?.let { group ->
            group.options.forEach { (key, label) ->
                PickerRow(title = label, selected = group.isSelected(key)) {
                    // The picker closes before the selection callback runs.
                    open.intValue = 0
                    group.onSelect(key)
                }
            }
        }
    }
}

/**
 * Bundles one filter's label, its key-to-label options, the selected key as a String and its
 * callback.
 */
private class DockGroup(
    val label: String,
    val options: List<Pair<String?, String>>,
    val selected: String,
    val onSelect: (String?) -> Unit,
) {
    /**
     * A null key counts as "", so the "all" option matches a blank selection.
     */
    fun isSelected(key: String?) = (key ?: "") == selected

    /**
     * When no option matches, the raw selected key is shown instead: "1.20" with no matching
     * option shows as "1.20".
     */
    fun currentLabel() = options.firstOrNull { isSelected(it.first) }?.second ?: selected
}
