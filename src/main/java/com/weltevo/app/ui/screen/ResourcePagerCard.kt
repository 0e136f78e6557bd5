package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Previous and next buttons around "第 x / y 页"; each button is off at its end of the list. */
@Composable
internal fun ResourcePagerCard(
    currentPage: Int,
    totalPages: Int,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FilledTonalButton(onClick = onPrevious, enabled = currentPage > 1) { PreviousPageLabel() }
        Text("第 $currentPage / ${totalPages.coerceAtLeast(1)} 页", style = MaterialTheme.typography.labelLarge)
        FilledTonalButton(onClick = onNext, enabled = currentPage < totalPages) { NextPageLabel() }
    }
}
