/*
 * Draws one fixed Chinese text label as the content of a row scope.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Composable private fun RowScope.ChangeQuestionLabel() { androidx.compose.material3.Text("换一题") }
