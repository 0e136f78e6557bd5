/*
 * Wraps the selected section title so a lazy list item can draw the empty-notification card.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EmptyCardItem(private val selectedSectionTitle: String) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        NotificationEmptyCard(selectedSection = selectedSectionTitle)
    }
}
