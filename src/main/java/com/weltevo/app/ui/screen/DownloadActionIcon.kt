/*
 * Shows a 21 dp SVG icon for a download action: the download glyph when restricted is true,
 * otherwise the link glyph, with displayNote passed alongside.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.ui.SvgIcon

internal class DownloadActionIcon(
    private val restricted: Boolean,
    private val displayNote: String
) {
    @Composable
    operator fun invoke() = SvgIcon(
        if (restricted) "download.svg" else "link.svg",
        displayNote,
        Modifier.size(21.dp)
    )
}
