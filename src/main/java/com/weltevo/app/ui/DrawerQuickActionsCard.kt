/*
 * Draws a full-width rounded card holding one evenly spaced row of three text buttons. The card
 * keeps no state of its own, and each button only passes its click to the matching callback. What
 * scanning, the download manager and settings actually do is therefore decided entirely by the
 * caller.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The drawer's bottom card: scan a share QR code, open the download manager, open settings. */
@Composable
internal fun DrawerQuickActionsCard(
    onScanQr: () -> Unit,
    onDownloadManager: () -> Unit,
    onSettings: () -> Unit,
) {
    // The container colour is read from the current MaterialTheme, so the card follows whatever
    // colour scheme the theme supplies.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 14.dp),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
    ) {
        // SpaceEvenly puts equal gaps before, between and after the three buttons across the full
        // width.
        Row(
            modifier = Modifier.fillMaxWidth().padding(6.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // The buttons appear left to right in parameter order: scan, downloads, settings.
            TextButton(onClick = onScanQr) { Text("扫一扫") }
            TextButton(onClick = onDownloadManager) { Text("下载管理") }
            TextButton(onClick = onSettings) { Text("设置") }
        }
    }
}
