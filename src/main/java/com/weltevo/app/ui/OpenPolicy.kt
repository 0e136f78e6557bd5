package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

/**
 * Opens the policy or site page [slug] as the detail page. The privacy policy and the terms are
 * built in; any other slug is loaded from the site.
 */
internal fun openPolicy(viewModel: MainViewModel, detail: MutableState<InAppDetail?>, slug: String) {
    if (slug !in setOf("privacy-policy", "terms-of-service")) viewModel.loadSitePage(slug)
    detail.value = InAppDetail.Policy(slug)
}
