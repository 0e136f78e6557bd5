/*
 * Fills the library's filter button with an icon, a small gap and a label that counts active
 * filters.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.SeedSelectedFilters
import com.weltevo.app.ui.SvgIcon

internal class SeedLibraryFilterButtonContent(
    private val selectedFilters: SeedSelectedFilters,
) {
    @Composable
    fun RowScope.Content() {
        SvgIcon("filter.svg", null, Modifier.size(18.dp))
        Spacer(Modifier.size(7.dp))
        // With activeFilterCount of 3, " · 3" is appended to the label; a count of 0 or below
        // makes takeIf yield null, and orEmpty then leaves the bare label.
        Text("筛选" + selectedFilters.activeFilterCount().takeIf { it > 0 }?.let { " · $it" }.orEmpty())
    }
}
