/*
 * Wraps a callback into a lazy-list item that draws one full-width button with rounded corners,
 * whose click calls the callback given at construction.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CreateTicketItem(
    private val onCreate: () -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The item scope goes unused, and the button keeps no state of its own.
        Button(
            onClick = onCreate,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
        ) {
            Text("\u65b0\u5efa\u53cd\u9988")
        }
    }
}
