/*
 * Adds one list item showing a featured server card; tapping it hands the card's ServerItem to
 * onOpenServer.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyListScope
import com.weltevo.app.data.ServerItem

internal fun LazyListScope.ServerDiscoveryFeaturedItem(
    featured: ServerCardUiModel,
    onOpenServer: (ServerItem) -> Unit,
) {
    item {
        ServerFeaturedCard(featured) { onOpenServer(featured.item) }
    }
}
