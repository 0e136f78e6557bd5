/*
 * Lazy list item that draws ResourceIdentitySection for one resource. It passes the resource and
 * the linked-article callback through unchanged and adds only 16dp of horizontal padding, as the
 * other detail-screen items do.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ResourceItem

internal class ResourceIdentityItem(
    private val item: ResourceItem,
    private val onOpenLinkedArticle: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ResourceIdentitySection(
            item = item,
            onOpenLinkedArticle = onOpenLinkedArticle,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}
