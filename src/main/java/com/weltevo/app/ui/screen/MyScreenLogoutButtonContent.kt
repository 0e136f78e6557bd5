/*
 * Builds a button's row content: an SVG icon, a fixed gap and bold text, placed in that order by
 * the enclosing Row.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.weltevo.app.ui.SvgIcon

internal object MyScreenLogoutButtonContent {
  /**
   * The second SvgIcon argument repeats the label string, and the 18 dp icon plus the 8 dp gap
   * start the text 26 dp into the row's content.
   */
  val content: @Composable RowScope.() -> Unit = {
    SvgIcon("skin_editor_arrow_left.svg", "\u9000\u51fa\u767b\u5f55", Modifier.size(18.dp))
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "\u9000\u51fa\u767b\u5f55", fontWeight = FontWeight.Bold)
  }
}
