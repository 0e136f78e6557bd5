/*
 * Fetches site metadata from the repository and returns it unchanged.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.WelteVoRepository

internal suspend fun loadSiteMeta(repository: WelteVoRepository): com.weltevo.app.data.SiteMeta {
    return repository.fetchSiteMeta()
}
