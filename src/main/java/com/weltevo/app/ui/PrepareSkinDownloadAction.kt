/*
 * Exposes the view model's prepareSkinDownload as a suspend callback; its nullable String result
 * passes through unchanged.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.SkinItem

internal class PrepareSkinDownloadAction(
    private val viewModel: MainViewModel,
) : suspend (SkinItem) -> String? {
    override suspend fun invoke(skin: SkinItem): String? {
        return viewModel.prepareSkinDownload(skin)
    }
}
