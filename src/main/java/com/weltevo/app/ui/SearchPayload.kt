/*
 * Bundles four result sets into one immutable value: paged resources, a skin page, paged articles
 * and a server list.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.PagedResponse
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ServerListPayload
import com.weltevo.app.data.SkinPagedResponse

/**
 * Every field is non-null, so building one needs all four results present.
 */
internal data class SearchPayload(
    val resources: PagedResponse<ResourceItem>,
    val skins: SkinPagedResponse,
    val articles: PagedResponse<ArticleItem>,
    val servers: ServerListPayload
)
