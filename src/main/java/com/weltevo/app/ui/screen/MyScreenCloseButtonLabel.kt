/*
 * Provides the text label for a button's RowScope content slot.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MyScreenCloseButtonLabel {
  /**
   * Uses default Text styling, unlike the bold logout label.
   */
  val content: @Composable RowScope.() -> Unit = {
    Text(text = "\u5173\u95ed")
  }
}
