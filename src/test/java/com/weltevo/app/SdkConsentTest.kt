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
        PangleSdkInitializer.runWhenReady { adWorkRan = true }
        idle()
        assertFalse(UMConfigure.getInitStatus())
        assertFalse(PangleSdkInitializer.isSdkReady())
        assertFalse(adWorkRan)

        LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.acceptedPayload)
        UmengSdkInitializer.initializeAfterConsent(context)
        PangleSdkInitializer.initializeAfterConsent(context)
        PangleSdkInitializer.runWhenReady { adWorkRan = true }
        idle()
        assertTrue(UMConfigure.getInitStatus())
        assertTrue(adWorkRan)
    }
}
