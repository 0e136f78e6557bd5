/*
 * Animates a PagerState to a fixed page index, landing exactly at the start of that page, using
 * the app's shared pager scroll animation.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.pager.PagerState
import com.weltevo.app.ui.AppMotion
import kotlinx.coroutines.CoroutineScope

internal class HeroPagerScrollToPage(
	private val pagerState: PagerState,
	private val index: Int
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		pagerState.animateScrollToPage(
			page = index,
			pageOffsetFraction = 0f,
			animationSpec = AppMotion.pagerScroll
		)
	}
}
