/*
 * Holds a category's key, title and icon as plain strings.
 */
package com.weltevo.app.ui.screen

internal data class ToolHubCategory(
    val key: String,
    val title: String,
    val icon: String,
)
