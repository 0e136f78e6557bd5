/*
 * Renders one row of a lazy version list from the version at the given index, marking it when it
 * equals the selection and passing taps to the callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.SeedMapVersion

internal class VersionPickerItem(
    private val items: List<SeedMapVersion>,
    private val selected: SeedMapVersion,
    private val onSelect: (SeedMapVersion) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val version = items[index]
        PickerRow(
            title = version.displayLabel.removePrefix("基岩版 "),
            selected = version == selected ,
            onClick = { onSelect(version) },
        )
    }
}
