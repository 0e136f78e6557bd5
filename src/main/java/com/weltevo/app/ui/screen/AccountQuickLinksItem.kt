/*
 * Wraps account state as a lazy-list item that draws AccountQuickLinksCard, passing its six
 * navigation callbacks through unchanged.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.SkinItem

internal class AccountQuickLinksItem(
    private val myArticlesLoading: Boolean,
    private val myArticlesTotal: Int,
    private val socialLoading: Boolean,
    private val likedResources: List<ResourceItem>,
    private val likedSkins: List<SkinItem>,
    private val onOpenMyArticlesPage: () -> Unit,
    private val onOpenMyResourcesPage: () -> Unit,
    private val onOpenMySkinsPage: () -> Unit,
    private val onOpenLikesPage: () -> Unit,
    private val onOpenSecurityPage: () -> Unit,
    private val onOpenFeedbackPage: () -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        AccountQuickLinksCard(
            articleCount = if (myArticlesLoading) null else myArticlesTotal,
            likeCount = if (socialLoading) null else likedResources.size + likedSkins.size,
            onOpenMyArticlesPage = onOpenMyArticlesPage,
            onOpenMyResourcesPage = onOpenMyResourcesPage,
            onOpenMySkinsPage = onOpenMySkinsPage,
            onOpenLikesPage = onOpenLikesPage,
            onOpenSecurityPage = onOpenSecurityPage,
            onOpenFeedbackPage = onOpenFeedbackPage
        )
    }
}
