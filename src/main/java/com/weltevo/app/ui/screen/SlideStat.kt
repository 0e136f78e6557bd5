package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/** One count of a hero slide ([value] over [label]), brighter and bolder when [emphasized]. */
@Composable
fun SlideStat(label: String, value: Int, emphasized: Boolean) {
    val alpha = if (emphasized) 1f else 0.72f
    Column {
        Text(
            text = value.toString(),
            color = Color.White.copy(alpha = alpha),
            fontWeight = if (emphasized) FontWeight.Black else FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(text = label, color = Color.White.copy(alpha = alpha * 0.8f), style = MaterialTheme.typography.labelSmall)
    }
}
