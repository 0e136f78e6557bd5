/*
 * Connects a reward-ad attempt held in Compose state to a DisposableEffect, so the attempt can be
 * cancelled when the effect is disposed.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.weltevo.app.ads.PangleRewardVideoAdManager

/**
 * Disposable that cancels the reward-ad attempt when leaving composition.
 */
internal class SkinDetailRewardAdDisposable(
    private val rewardAdAttempt: MutableState<PangleRewardVideoAdManager.Attempt?>,
) : DisposableEffectResult {
    override fun dispose() {
        // The state is read when dispose runs, so whichever attempt is current then is cancelled;
        // null does nothing.
        rewardAdAttempt.value?.cancel()
    }
}
