/*
 * Builds row-scoped button content that pairs the copy.svg icon with the copy-seed text label.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

/**
 * The 18dp icon and 7dp spacer set the gap before the label.
 */
internal val SeedCopyButtonContent: @Composable RowScope.() -> Unit = {
                SvgIcon("copy.svg", null, Modifier.size(18.dp))
                Spacer(Modifier.size(7.dp))
                Text("复制种子")
            }
