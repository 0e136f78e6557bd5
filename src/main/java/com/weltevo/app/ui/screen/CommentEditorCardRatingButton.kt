/*
 * Draws the rating submit button's content: a spinner while a rating is being sent, otherwise a
 * check icon, followed by a 5 dp gap and a label.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.ui.SvgIcon

private class CommentEditorCardRatingButton(
    private val ratingSubmitting: Boolean,
    private val selectedRating: Int
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        if (ratingSubmitting) {
            // The spinner and the icon are both 15 dp, so the label starts at the same place in
            // either state.
            CircularProgressIndicator(modifier = Modifier.size(15.dp), strokeWidth = 2.dp)
        } else {
            SvgIcon("check_one.svg", contentDescription = null, modifier = Modifier.size(15.dp))
        }
        Spacer(Modifier.width(5.dp))
        // Only the displayed score is clamped to 1..5, so a selectedRating of 0 shows as 1 and 7
        // shows as 5.
        Text(if (ratingSubmitting) "提交中" else "提交 ${selectedRating.coerceIn(1, 5)}分")
    }
}
