/*
 * Lazy list item that draws ResourceInformationSection for one resource. It forwards the item, its
 * rating summary and the publisher and download-entry callbacks, and adds 16dp of horizontal
 * padding like the other detail items.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.DownloadLink
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ResourceRatingSummary

internal class ResourceInformationItem(
    private val item: ResourceItem,
    private val ratingSummary: ResourceRatingSummary,
    private val availableDownloadLinks: List<DownloadLink>,
    private val onOpenPublisher: (Int) -> Unit,
    private val openDownloadEntry: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ResourceInformationSection(
            item = item,
            ratingSummary = ratingSummary,
            availableDownloadCount = availableDownloadLinks.size,
            onOpenPublisher = onOpenPublisher,
            onOpenDownloadEntry = openDownloadEntry,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}
