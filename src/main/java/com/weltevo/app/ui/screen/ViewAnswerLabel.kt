/*
 * Button row content that shows the fixed label "查看答案" and nothing else.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val ViewAnswerLabel: @Composable RowScope.() -> Unit = { Text("查看答案") }
