/*
 * Draws one horizontally scrollable row of rounded chips, one chip per feedback status. Each chip
 * is tinted with the color pair that feedbackColors returns for its status key, so the chips show
 * the same colors that feedbackColors assigns to each status.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal val CardFeedbackContent: @Composable ColumnScope.() -> Unit = {
        Row(
          modifier =
              Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(12.dp),
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.Top,
      ) {
        // Each pair holds the key passed to feedbackColors and the label shown on its chip. This
        // list order is the chip order from left to right.
        listOf(
                "exact" to "正确",
                "partial" to "部分",
                "none" to "不匹配",
                "higher" to "目标更高",
                "lower" to "目标更低",
            )
            .forEach { (status, label) ->
              val colors = feedbackColors(status)
              // The first color of the pair fills the chip and the second colors its label.
              Surface(
                  shape = RoundedCornerShape(10.dp),
                  color = colors.first,
              ) {
                Text(
                    label,
                    modifier = Modifier.padding(horizontal = 11.dp, vertical = 7.dp),
                    color = colors.second,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                )
              }
            }
      }
    }
