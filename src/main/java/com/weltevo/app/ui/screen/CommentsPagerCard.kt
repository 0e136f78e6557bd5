package com.weltevo.app.ui.screen

import androidx.compose.runtime.Composable

/** The page switcher under a detail's comments: the same control as the resource list's pager. */
@Composable
internal fun CommentsPagerCard(
    currentPage: Int,
    totalPages: Int,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) = ResourcePagerCard(currentPage, totalPages, onPrevious, onNext)
