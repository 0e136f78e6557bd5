/*
 * Describes one settings button: its texts, icon name and colors, an enabled flag that defaults to
 * true, and its click callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.ui.graphics.Color

internal data class SettingsAction(
    val label: String,
    val status: String,
    val icon: String,
    val containerColor: Color,
    val contentColor: Color,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
)
