/*
 * Lazy list item that puts LoadingDetailText inside DetailPanel; it can only be called within a
 * LazyItemScope.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.LoadingDetailItem() {
    DetailPanel { LoadingDetailText() }
}
