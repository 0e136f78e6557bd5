/*
 * Draws five text buttons in a row that scrolls sideways, each built from a label, its selected
 * flag and its click callback. The flags are independent inputs, so this code does not keep them
 * to one selected tab.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/**
 * Home's inline tabs in the top bar: 百科, 服务器, 发现, 排行, 工具, the selected one bold in the
 * primary colour.
 */
@Composable
internal fun TopInlineTabs(
    selected: Boolean,
    onSelectEncyclopedia: () -> Unit,
    selectedTwo: Boolean,
    onSelectTwo: () -> Unit,
    selectedThree: Boolean,
    selectedFour: Boolean,
    selectedFive: Boolean,
    onSelectThree: () -> Unit,
    onSelectFour: () -> Unit,
    onSelectFive: () -> Unit,
) {
    // The scroll state is remembered, so the row keeps its scroll position across recompositions
    // when the labels are wider than the screen.
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        // The parameters come in mixed order, but each Triple pairs them by name, so 发现 takes
        // selectedThree with onSelectThree and 工具 takes selectedFive with onSelectFive.
        listOf(
            Triple("百科", selected, onSelectEncyclopedia),
            Triple("服务器", selectedTwo, onSelectTwo),
            Triple("发现", selectedThree, onSelectThree),
            Triple("排行", selectedFour, onSelectFour),
            Triple("工具", selectedFive, onSelectFive),
        ).forEach { (label, isSelected, onClick) ->
            TextButton(onClick = onClick) {
                // A selected label takes the primary colour and the Black weight. The others take
                // onSurfaceVariant and Medium.
                Text(
                    label,
                    color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = if (isSelected) FontWeight.Black else FontWeight.Medium,
                )
            }
        }
    }
}
