/*
 * Reads the stored auth session on the IO dispatcher so callers suspend instead of blocking.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.AuthSessionRecord
import com.weltevo.app.data.LocalDownloadStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAuthSession(): AuthSessionRecord? = withContext(Dispatchers.IO) {
    LocalDownloadStore.getAuthSession()
}
