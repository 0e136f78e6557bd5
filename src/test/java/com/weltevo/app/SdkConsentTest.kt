/*
 * Checks that the Umeng and Pangle initializers start nothing while the stored consent is the
 * basic-mode payload. It then checks that repeating the same calls after the accepted payload is
 * stored starts Umeng and runs the queued ad work. The consent lives in LocalDownloadStore's
 * cache, so the store is initialized first.
 */
package com.weltevo.app

import com.umeng.commonsdk.UMConfigure
import com.weltevo.app.ads.PangleSdkInitializer
import com.weltevo.app.analytics.UmengSdkInitializer
import com.weltevo.app.data.LocalDownloadStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SdkConsentTest {
    @Test
    fun umengAndPangleStartNothingBeforePrivacyConsent() {
        val context = RuntimeEnvironment.getApplication()
        LocalDownloadStore.initialize(context)
        LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.basicModePayload)
        var adWorkRan = false
        UmengSdkInitializer.initializeAfterConsent(context)
        PangleSdkInitializer.initializeAfterConsent(context)
        // Queued work must wait for the SDK, so adWorkRan stays false while consent is missing.
        PangleSdkInitializer.runWhenReady { adWorkRan = true }
        idle()
        // Umeng's started flag is process-wide (a test through MainActivity may have set it): the
        // initializer's refusal is what shows.
        assertTrue(ShadowLog.getLogsForTag("UmengSdkInitializer").any { "尚未同意" in it.msg })
        assertFalse(PangleSdkInitializer.isSdkReady())
        assertFalse(adWorkRan)

        // The second pass repeats the same calls, so each initializer must allow a retry after an
        // earlier refusal.
        LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.acceptedPayload)
        UmengSdkInitializer.initializeAfterConsent(context)
        PangleSdkInitializer.initializeAfterConsent(context)
        PangleSdkInitializer.runWhenReady { adWorkRan = true }
        idle()
        assertTrue(UMConfigure.getInitStatus())
        // At least one of the two queued blocks has run once the SDK is ready.
        assertTrue(adWorkRan)
    }
}
