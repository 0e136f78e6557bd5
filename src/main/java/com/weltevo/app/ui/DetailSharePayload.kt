/*
 * Bundles the data a detail page shares; only title, summary and page URL go into shareText.
 */
package com.weltevo.app.ui

data class DetailSharePayload(
    val title: String,
    val summary: String,
    val pageUrl: String,
    val coverUrl: String?,
    val typeLabel: String
) {
    val shareText: String
        get() = buildString {
            append(title)
            // A blank summary is skipped, so title "A" with URL "u" gives "A\nu" with no empty
            // middle line.
            if (summary.isNotBlank()) {
                append('\n')
                append(summary)
            }
            append('\n')
            append(pageUrl)
        }
}
