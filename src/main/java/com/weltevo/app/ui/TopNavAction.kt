package com.weltevo.app.ui

import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * A top bar button: the icon [iconAsset] (the back arrow when [isBackArrow]) with [label] as its
 * description, and a dot when [hasUnreadDot].
 */
@Composable
internal fun TopNavAction(
    iconAsset: String?,
    label: String,
    isBackArrow: Boolean = false,
    hasUnreadDot: Boolean = false,
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick) {
        BadgedBox(badge = { if (hasUnreadDot) Badge() }) {
            SvgIcon(if (isBackArrow) "back.svg" else iconAsset.orEmpty(), label)
        }
    }
}
