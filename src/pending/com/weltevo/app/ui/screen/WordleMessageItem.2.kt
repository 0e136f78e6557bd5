/*
 * Lazy-list item content that shows one fixed message in a WordleMessageCard, with true passed as
 * the second argument.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class WordleMessageItem(private val message: String) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        WordleMessageCard(message = message, true)
    }
}
