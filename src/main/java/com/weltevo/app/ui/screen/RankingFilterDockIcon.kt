/*
 * Draws the nav_ranking.svg icon at 16 dp for a ranking page, passing the page's short title on to
 * SvgIcon.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

internal class RankingFilterDockIcon(private val page: RankingPage) {
    @Composable
    operator fun invoke() {
        SvgIcon("nav_ranking.svg", page.shortTitle, Modifier.size(16.dp))
    }
}
