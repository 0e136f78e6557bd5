/*
 * Groups a title, summary and page URL into one private value.
 */
package com.weltevo.app.ui

private data class SharePayload(
    val title: String,
    val summary: String,
    val pageUrl: String
)
