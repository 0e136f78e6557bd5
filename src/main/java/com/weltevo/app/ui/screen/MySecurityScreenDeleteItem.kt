/*
 * Wraps the delete-account section in a full-width card tinted with the theme's error colors. All
 * six values are passed unchanged to MySecurityScreenDeleteContent. The five MutableState holders
 * are the caller's own objects, so any change made through them is seen wherever the caller reads
 * them, including the confirm dialog state. accountDeleting is a plain value, so the card must be
 * rebuilt with a new instance to show a change.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// 账号注销卡片
internal class MySecurityScreenDeleteItem(
    private val deleteRelatedDataState: MutableState<Boolean>,
    private val deleteAcknowledgedState: MutableState<Boolean>,
    private val accountDeleting: Boolean,
    private val deletePasswordState: MutableState<String>,
    private val deletePasswordVisibleState: MutableState<Boolean>,
    private val showDeleteConfirmDialogState: MutableState<Boolean>,
) {
    /**
     * The LazyItemScope receiver means this can only be called from inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.Content() {
        // The container uses the error container color at 45% alpha, and the border uses the error
        // color at 32% alpha, so the background shows through both.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.45f),
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.error.copy(alpha = 0.32f)),
        ) {
            MySecurityScreenDeleteContent(
                deleteRelatedDataState = deleteRelatedDataState,
                deleteAcknowledgedState = deleteAcknowledgedState,
                accountDeleting = accountDeleting,
                deletePasswordState = deletePasswordState,
                deletePasswordVisibleState = deletePasswordVisibleState,
                showDeleteConfirmDialogState = showDeleteConfirmDialogState,
            )
        }
    }
}
