/*
 * Click action for one category entry. It reports the entry's key, then closes the dialog by
 * setting the shared open flag to false.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState

internal class CategorySelectAction(
    private val onCategoryChange: (String) -> Unit,
    private val entry: Pair<String, String>,
    private val categoryDialogOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
            onCategoryChange(entry.first); categoryDialogOpen.value = false
        }
}
