/*
 * Gathers the screen's composable lambdas into one object, each field pointing at a top-level
 * value, so every read of a field returns the same lambda instance instead of a fresh inline
 * lambda at each call site.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * LazyItemScope fields are for lazy-list items and RowScope fields for button content, so each
 * must be passed where that receiver is in scope.
 */
object SeedLibraryScreenLambdas {

    internal val loadingItem: @Composable LazyItemScope.() -> Unit = SeedLibraryLoadingItem

    internal val previousPageLabel: @Composable RowScope.() -> Unit = SeedPreviousPageLabel

    internal val nextPageLabel: @Composable RowScope.() -> Unit = SeedNextPageLabel

    internal val filterSheetTitleItem: @Composable LazyItemScope.() -> Unit = SeedFilterSheetTitleItem

    internal val clearFiltersLabel: @Composable RowScope.() -> Unit = SeedClearFiltersLabel

    internal val applyFiltersLabel: @Composable RowScope.() -> Unit = SeedApplyFiltersLabel

    internal val copyButtonContent: @Composable RowScope.() -> Unit = SeedCopyButtonContent

    internal val webDetailsLabel: @Composable RowScope.() -> Unit = SeedWebDetailsLabel

    internal val onlineMapLabel: @Composable RowScope.() -> Unit = SeedOnlineMapLabel

    internal val commentsTitleItem: @Composable LazyItemScope.() -> Unit = SeedCommentsTitleItem

    internal val commentsEmptyItem: @Composable LazyItemScope.() -> Unit = SeedCommentsEmptyItem

}
