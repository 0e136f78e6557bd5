/*
 * Draws EmptyStateCardIcon for the given asset, using the theme's primary color as the default
 * content color.
 */
package com.weltevo.app.ui.screen

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@Composable
fun EmptyStateCardContent(iconAsset: String) {
    // Only content inside this block sees primary as LocalContentColor; callers outside keep their
    // own color.
    CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.primary) {
        EmptyStateCardIcon(iconAsset)
    }
}
