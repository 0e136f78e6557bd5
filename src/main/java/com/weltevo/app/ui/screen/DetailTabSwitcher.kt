/*
 * Draws the two-tab row of a detail page whose selection the caller owns; it only highlights
 * [selectedIndex] (bold label and indicator) and reports each tap.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/** The two tabs of a detail page: details (0) and comments (1); [onSelected] gets the tapped index. */
@Composable
internal fun DetailTabSwitcher(
    selectedIndex: Int,
    onSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    TabRow(selectedTabIndex = selectedIndex, modifier = modifier.fillMaxWidth()) {
        // A label's position in this list is the index passed to onSelected and compared with
        // selectedIndex, so reordering it swaps what 0 and 1 mean.
        listOf("详情", "评论").forEachIndexed { index, label ->
            Tab(
                selected = index == selectedIndex,
                onClick = { onSelected(index) },
                text = { Text(label, fontWeight = if (index == selectedIndex) FontWeight.Bold else FontWeight.Normal) },
            )
        }
    }
}
