package com.weltevo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Holds the suspend wrappers that call the remote API and unwrap the envelope data.
class WelteVoRepository(
    private val api: ApiService
) {

    suspend fun likeSkin(id: Int, token: String?): LikeActionResponse? {
        // Blank tokens are sent as no authorization header.
        val auth = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.likeSkin(id, auth).data
    }

    suspend fun downloadSkin(id: Int, token: String? = null): SkinDownloadPayload? {
        val auth = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.downloadSkin(id, auth).data
    }

    suspend fun fetchArticleDetail(idOrSlug: String, token: String? = null): ArticleItem? {
        val auth = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.getArticleDetail(idOrSlug, auth).data
    }

    suspend fun likeArticle(id: Int, token: String?): LikeActionResponse? {
        val auth = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.likeArticle(id, auth).data
    }

    /**
     * The token is always sent as a Bearer header, even when blank; the result is false unless the
     * reply's data reports deleted as true.
     */
    suspend fun deleteArticle(id: Int, token: String): Boolean {
        return api.deleteArticle(id, "Bearer $token").data?.deleted == true
    }

    suspend fun fetchSitePage(slug: String): SitePageItem? {
        return api.getSitePage(slug).data
    }

    suspend fun generatePlayerSkin(
        identifier: String,
        renderType: String = "avatar",
        size: Int = 128,
        noHelm: Boolean = false,
        direction: String? = null
    ): PlayerSkinRenderPayload? {
        return api.getPlayerSkinRender(
            identifier = identifier,
            renderType = renderType,
            size = size,
            noHelm = noHelm,
            direction = direction
        ).data
    }

    /**
     * Runs the request on the IO dispatcher, and the envelope's data is used without a null check.
     */
    suspend fun fetchServerStatus(
        address: String,
        edition: String = "java"
    ): ServerStatusPayload = withContext(Dispatchers.IO) {
        val origin = api.getServerStatusDirect(
            address = address,
            type = edition
        ).data
        // Blank edition or address in the reply falls back to the requested values, and source is
        // always prefixed, e.g. a blank source becomes "browser_direct + origin".
        origin.copy(
            edition = origin.edition.ifBlank { edition },
            address = origin.address.ifBlank { address },
            source = listOf("browser_direct", origin.source.ifBlank { "origin" }).joinToString(" + ")
        )
    }
    suspend fun fetchMinecraftCommands(
        keyword: String? = null,
        category: String? = null,
        edition: String = "all"
    ): CommandCatalogPayload {
        return api.getMinecraftCommands(
            keyword = keyword,
            category = category,
            edition = edition
        ).data ?: CommandCatalogPayload()
    }

    suspend fun fetchMinecraftWordleModes(): MinecraftWordleModesPayload {
        return api.getMinecraftWordleModes().data ?: MinecraftWordleModesPayload()
    }

    suspend fun fetchMinecraftWordlePuzzle(
        mode: String,
        type: String,
        clientId: String
    ): MinecraftWordlePuzzlePayload? {
        return api.getMinecraftWordlePuzzle(
            mode = mode,
            type = type,
            clientId = clientId
        ).data
    }

}
