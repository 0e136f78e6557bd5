/*
 * Renders a section header whose title is the detail's relatedLabel when that label is non-blank,
 * with a fixed fallback otherwise, followed by two fixed strings.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.weltevo.app.data.WallpaperDetailPayload

internal class RelatedHeaderItem(
    private val payload: WallpaperDetailPayload
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        // takeIf turns a blank label into null, so the elvis fallback also covers whitespace-only
        // text.
        ModernSectionHeader(
            payload.detail.relatedLabel.takeIf { !it.isBlank() } ?: "\u66f4\u591a\u540c\u7c7b\u58c1\u7eb8",
            "\u76f8\u5173\u63a8\u8350",
            "\u7ee7\u7eed\u6d4f\u89c8\u540c\u4e00\u8bbe\u5907\u4e0e\u5f62\u6001\u7684\u58c1\u7eb8"
        )
    }
}
