/*
 * Holds label maps keyed by resource type and by subtype.
 */
package com.weltevo.app.ui.screen

internal data class ResourceCategoryLookup(
    val typeLabels: Map<String, String>,
    val subTypeLabels: Map<String, String>
)
