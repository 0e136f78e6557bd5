/*
 * Renders the bold label of one post-type option inside a row. A check icon comes first when the
 * option's key equals the selected type.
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

internal class PostTypeOptionContent(
    private val selectedPostType: String,
    private val option: ResourceCommentPostTypeOption
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        rowScope.run {
            // Only the selected option gets the 16 dp icon and 5 dp gap, so unselected labels
            // start at the row's leading edge.
            if (selectedPostType == option.key) {
                SvgIcon("check_one.svg", null, Modifier.size(16.dp))
                Spacer(Modifier.width(5.dp))
            }
            Text(option.label, fontWeight = FontWeight.Bold)
        }
    }
}
