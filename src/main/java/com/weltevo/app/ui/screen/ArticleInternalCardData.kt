/*
 * Display fields for an internal link card; only the cover may be absent.
 */
package com.weltevo.app.ui.screen

internal data class ArticleInternalCardData(
    val typeLabel: String,
    val title: String,
    val subtitle: String,
    val cover: String?,
)
