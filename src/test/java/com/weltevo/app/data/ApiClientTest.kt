/*
 * Checks that ApiClient refuses requests while consent is only basic mode and serves them once the
 * accepted payload is stored.
 */
package com.weltevo.app.data

import com.weltevo.app.PrivacyConsent
import com.weltevo.stub.StubServer
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @Test
    fun refusesEveryRequestBeforeConsentAndPassesAfter() = runBlocking {
        StubServer.reset()
        ApiClient.initialize(RuntimeEnvironment.getApplication())
        LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.basicModePayload)
        val before = StubServer.requestCount
        assertThrows(IOException::class.java) { runBlocking { ApiClient.service.getMeta() } }
        // An unchanged count shows the refusal happened before any request reached the stub
        // server.
        assertEquals(before, StubServer.requestCount)

        LocalDownloadStore.saveCache(PrivacyConsent.CACHE_KEY, PrivacyConsent.acceptedPayload)
        // No reinitialization is needed: the new consent payload takes effect on the next call.
        assertEquals(listOf("1.21.50", "1.21.0", "1.20.80"), ApiClient.service.getMeta().data?.versions)
    }
}
