/*
 * Clears the stored auth session through the local download store.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore

internal fun MainViewModel.clearAuthSessionAfterDelete() {
    LocalDownloadStore.clearAuthSession()
}
