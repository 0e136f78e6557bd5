package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** The policy detail page for [detailPage]'s slug: the built-in policy or terms, or the site page. */
@Composable
internal fun PolicyDetailBody(detailPage: InAppDetail.Policy, state: State<MainUiState>) =
    DetailPageContent(detailPage, state)()
