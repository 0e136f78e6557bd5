package com.weltevo.app.ui

/**
 * Loads the resource, skin, server or article page [target] names, with the first comment page of
 * a resource, skin or server; any other page loads nothing here.
 */
internal fun MainViewModel.loadDetailPage(target: InAppDetail) {
    when (target) {
        is InAppDetail.Resource -> loadResourceDetail(target.id).also { loadResourceComments(target.id, 1) }
        is InAppDetail.Skin -> loadSkinDetail(target.id).also { loadSkinComments(target.id, 1) }
        is InAppDetail.Server -> loadServerDetail(target.id).also { loadServerComments(target.id, 1) }
        is InAppDetail.Article -> loadArticleDetail(target.idOrSlug)
        else -> Unit
    }
}
