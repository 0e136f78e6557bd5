/*
 * Loads internal link card data and returns null instead of throwing when loading fails.
 */
package com.weltevo.app.ui.screen

internal suspend fun loadArticleInternalLinkCard(target: InternalLinkCardTarget): ArticleInternalCardData? {
    return runCatching {
        loadArticleInternalCardData(target)
    }.getOrNull()
}
