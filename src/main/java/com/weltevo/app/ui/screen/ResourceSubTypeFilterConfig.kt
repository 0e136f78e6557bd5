/*
 * Pairs a filter title with the subtype groups it permits.
 */
package com.weltevo.app.ui.screen

internal data class ResourceSubTypeFilterConfig(
    val title: String,
    val allowedGroups: Set<String>
)
