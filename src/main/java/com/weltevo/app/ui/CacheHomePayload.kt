/*
 * Saves the given JSON text in the local download store under the fixed key "home_payload".
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore

internal suspend fun cacheHomePayload(cacheJson: String) {
    LocalDownloadStore.saveCache(
        key = "home_payload",
        payload = cacheJson,
    )
}
