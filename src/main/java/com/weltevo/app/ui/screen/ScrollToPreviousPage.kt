/*
 * Animates the pager back to the page before the current one, using the shared pager scroll
 * motion.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.pager.PagerState

import com.weltevo.app.ui.AppMotion

private class ScrollToPreviousPage(private val pagerState: PagerState) {
    /**
     * Suspends until the scroll animation finishes.
     */
    suspend fun scroll() {
        pagerState.animateScrollToPage(pagerState.currentPage - 1, animationSpec = AppMotion.pagerScroll)
    }
}
