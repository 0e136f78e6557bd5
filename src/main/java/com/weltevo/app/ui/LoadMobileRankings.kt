/*
 * Fetches the mobile rankings for one category from the repository, always asking for the first
 * page with ten entries.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.WelteVoRepository
import com.weltevo.app.data.MobileRankingPayload

internal suspend fun loadMobileRankings(repository: WelteVoRepository, category: String): MobileRankingPayload {
    return repository.fetchMobileRankings(page = 1, perPage = 10, category = category)
}
