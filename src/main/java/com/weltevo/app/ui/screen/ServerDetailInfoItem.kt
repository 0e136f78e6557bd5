/*
 * Wraps ServerDetailInfoContent in a DetailPanel with the same 16dp horizontal inset the comments
 * section uses, so both panels line up in the list.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ServerDetailInfo

@Composable
internal fun LazyItemScope.ServerDetailInfoItem(
    detail: ServerDetailInfo,
) {
    DetailPanel(modifier = Modifier.padding(horizontal = 16.dp)) {
        ServerDetailInfoContent(detail)
    }
}
