/*
 * Exercises the Pangle reward-video and interstitial managers after setUp stores consent and
 * starts the SDK. TTAdSdk.failingCodeIds makes loads fail for chosen code ids. The file also
 * checks the cleanup-timing rule for reward ads.
 */
package com.weltevo.app.ads

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.weltevo.app.PrivacyConsent
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PangleAdsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun acceptPrivacyAndStartTheSdk() {
        LocalDownloadStore.initialize(activity)
        LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.acceptedPayload)
        // failingCodeIds outlives a single test, so it is emptied before each start; otherwise an
        // id added by an earlier test would keep failing.
        TTAdSdk.failingCodeIds.clear()
        PangleSdkInitializer.initializeAfterConsent(activity)
        idle()
        assertTrue(PangleSdkInitializer.isSdkReady())
    }

    @Test
    fun rewardIsGrantedOnceAfterTheVerifiedAdClosesAndAFailedLoadIsReported() {
        val outcomes = mutableListOf<String>()
        PangleRewardVideoAdManager.loadAndShow(activity, { outcomes += "granted" }, { outcomes += it })
        idle(3_000)
        assertEquals(listOf("granted"), outcomes)

        // With the reward code id failing, the second call reports the error text and grants
        // nothing, so the list grows by exactly that message.
        TTAdSdk.failingCodeIds += "REWARD_CODE_ID_PLACEHOLDER"
        PangleRewardVideoAdManager.loadAndShow(activity, { outcomes += "granted" }, { outcomes += it })
        idle(3_000)
        assertEquals(listOf("granted", "视频广告暂时不可用，请稍后重试"), outcomes)
    }

    @Test
    fun rewardAdCleanupWaitsForTheCloseUnlessTheHostIsGone() {
        // Without the first flag, cleanup happens at once; the first flag alone waits for the ad
        // close; both flags wait until after the close callback; a destroyed host cleans up at
        // once even when the first flag is set.
        assertEquals(RewardAdCleanupTiming.IMMEDIATE, rewardAdCleanupTiming(false, false, false))
        assertEquals(RewardAdCleanupTiming.ON_AD_CLOSE, rewardAdCleanupTiming(true, false, false))
        assertEquals(RewardAdCleanupTiming.AFTER_CLOSE_CALLBACK, rewardAdCleanupTiming(true, true, false))
        assertEquals(RewardAdCleanupTiming.IMMEDIATE, rewardAdCleanupTiming(true, false, hostDestroyed = true))
    }

    @Test
    fun toolOpensAfterTheInterstitialClosesAndAlsoWhenItFails() {
        var opened = 0
        PangleInterstitialFullAdManager.showBeforeTool(activity) { opened++ }
        idle()
        assertEquals(1, opened)

        PangleInterstitialFullAdManager.onHostDestroyed() // drops the ad preloaded after the close
        // Even when the interstitial fails to load the tool still opens, so opened reaches 2.
        TTAdSdk.failingCodeIds += "YOUR_INTERSTITIAL_CODE_ID"
        PangleInterstitialFullAdManager.showBeforeTool(activity) { opened++ }
        idle()
        assertEquals(2, opened)
    }
}
