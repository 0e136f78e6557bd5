package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Item shown when the selected section has nothing to list.
 */
private class EmptyCardItem(private val selectedSectionTitle: String) :
    @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        NotificationEmptyCard(selectedSection = selectedSectionTitle)
    }
}
