/*
 * Runs data maintenance, then expired-cache cleanup; each failure is swallowed, so the second step
 * still runs.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore

internal fun MainViewModel.bootstrapAfterPrivacyConsent() {
    runCatching { LocalDownloadStore.runProtectedDataMaintenance() }
    runCatching { LocalDownloadStore.clearExpiredCache() }
}
