package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState

import com.weltevo.app.ads.PangleRewardVideoAdManager

/**
 * Cancels the stored reward-ad attempt if there is one, but leaves the reference in the state.
 */
internal fun MutableState<PangleRewardVideoAdManager.Attempt?>.cancelInFlightRewardAd() {
    value?.cancel()
}
