/*
 * Holds one fixed search icon, a 21 dp SVG with no content description, kept as a single shared
 * lambda for the discovery search field.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

internal object DiscoverySearchFieldFixedContent {
	internal val searchIcon: @Composable () -> Unit = { SvgIcon(
                "search.svg",
                contentDescription = null,
                modifier = Modifier.size(21.dp)
            ) }
}
