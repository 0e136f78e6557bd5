package com.weltevo.app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * A top bar button: the icon [iconAsset] (the back arrow when [isBackArrow]) and its word [label],
 * with a dot when [hasUnreadDot].
 */
@Composable
internal fun TopNavAction(
    iconAsset: String?,
    label: String,
    isBackArrow: Boolean = false,
    hasUnreadDot: Boolean = false,
    onClick: () -> Unit,
) {
    TextButton(onClick = onClick, contentPadding = PaddingValues(horizontal = 8.dp)) {
        BadgedBox(badge = { if (hasUnreadDot) Badge() }) {
            SvgIcon(if (isBackArrow) "back.svg" else iconAsset.orEmpty(), null, size = 20.dp)
        }
        Text(label, style = MaterialTheme.typography.labelMedium)
    }
}
