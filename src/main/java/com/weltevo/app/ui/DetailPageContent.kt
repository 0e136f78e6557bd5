package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.weltevo.app.ui.screen.PrivacyPolicyScreen
import com.weltevo.app.ui.screen.SitePageDetailScreen
import com.weltevo.app.ui.screen.TermsOfServiceScreen

/** Detail page content chosen by the Policy page slug; other slugs show the site page detail. */
internal class DetailPageContent(
    private val detailPage: InAppDetail?,
    private val state: State<MainUiState>
) {
    @Composable
    operator fun invoke() {
        // Callers must pass an InAppDetail.Policy here; a null or any other subtype makes this
        // cast throw.
        when ((detailPage as InAppDetail.Policy).slug) {
            "privacy-policy" -> PrivacyPolicyScreen()
            "terms-of-service" -> TermsOfServiceScreen()
            else -> SitePageDetailScreen(state.value.detailLoading, state.value.detailPage)
        }
    }
}
