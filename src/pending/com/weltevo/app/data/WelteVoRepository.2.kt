package com.weltevo.app.data

class WelteVoRepository(
    private val api: ApiService
) {

    /**
     * Detail calls return null when the response has no data, while list calls fall back to empty
     * payloads.
     */
    suspend fun fetchServerDetail(id: Int): ServerDetailPayload? {
        return api.getServerDetail(id).data
    }

    suspend fun fetchSeeds(
        page: Int = 1,
        perPage: Int = 10,
        keyword: String? = null,
        edition: String? = null,
        source: String? = null,
        version: String? = null,
        structure: String? = null,
        biome: String? = null,
        category: String? = null,
        cacheBust: Long? = null
    ): SeedListPayload {
        // Blank values and the "all" option mean no filter.
        fun selectedOrNull(value: String?): String? =
            value?.trim()?.takeIf { it.isNotBlank() && it != "all" }

        // The keyword is only trimmed, so a keyword of "all" still searches, while the filters go
        // through selectedOrNull. A missing data field yields an empty payload, never null.
        return api.getSeeds(
            page = page,
            perPage = perPage,
            keyword = keyword?.trim()?.takeIf { it.isNotBlank() },
            edition = selectedOrNull(edition),
            source = selectedOrNull(source),
            version = selectedOrNull(version),
            structure = selectedOrNull(structure),
            biome = selectedOrNull(biome),
            category = selectedOrNull(category),
            cacheBust = cacheBust
        ).data ?: SeedListPayload()
    }

    suspend fun fetchSeedDetail(id: Int): SeedItem? {
        return api.getSeedDetail(id).data
    }

    suspend fun fetchArticles(
        page: Int = 1,
        perPage: Int = 10,
        category: String? = null,
        communitySubcategory: String? = null,
        userId: Int? = null,
        keyword: String? = null,
        includeContent: Boolean = false,
        includeVideos: Boolean = false,
        excludeCategory: String? = null,
        cacheBust: Long? = null,
        token: String? = null
    ): PagedResponse<ArticleItem> {
        // A null or blank token sends no Authorization header; otherwise it goes as "Bearer
        // <token>". The flags travel as 1 or 0, and unlike fetchSeeds the filters are passed
        // untrimmed.
        return api.getArticles(
            page = page,
            perPage = perPage,
            category = category,
            communitySubcategory = communitySubcategory,
            userId = userId,
            keyword = keyword,
            includeContent = if (includeContent) 1 else 0,
            includeVideos = if (includeVideos) 1 else 0,
            excludeCategory = excludeCategory,
            cacheBust = cacheBust,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        ).data ?: PagedResponse()
    }

    suspend fun fetchDiscoverArticleSample(
        page: Int = 1,
        perPage: Int = 20,
        cacheBust: Long? = null,
    ): PagedResponse<ArticleItem> {
        // Discover samples leave out the "community" category and send no token.
        return fetchArticles(
            page = page,
            perPage = perPage,
            excludeCategory = "community",
            cacheBust = cacheBust,
        )
    }

    suspend fun fetchDiscoverResourceSample(
        page: Int = 1,
        perPage: Int = 20,
        cacheBust: Long? = null,
    ): PagedResponse<ResourceItem> {
        // Sample is ordered by created_at.
        return fetchBedrockResources(
            page = page,
            perPage = perPage,
            sort = "created_at",
            cacheBust = cacheBust,
        )
    }

    suspend fun fetchDiscoverSkinSample(
        page: Int = 1,
        perPage: Int = 20,
        cacheBust: Long? = null,
    ): SkinPagedResponse {
        // Sample is ordered by created_at.
        return fetchSkins(
            page = page,
            perPage = perPage,
            sort = "created_at",
            cacheBust = cacheBust,
        )
    }

    /**
     * Here "all" is sent as is, not dropped as in fetchSeeds.
     */
    suspend fun fetchMobileWallpapers(
        page: Int = 1,
        perPage: Int = 12,
        motion: String? = "all",
        cacheBust: Long? = null
    ): WallpaperListPayload {
        return api.getMobileWallpapers(page, perPage, motion, cacheBust).data ?: WallpaperListPayload()
    }

    suspend fun fetchWallpaperDetail(id: Int): WallpaperDetailPayload? {
        return api.getWallpaperDetail(id).data
    }

    suspend fun fetchEncyclopediaIndex(type: String?): EncyclopediaIndexPayload {
        return api.getEncyclopediaIndex(type = type).data ?: EncyclopediaIndexPayload()
    }

    suspend fun fetchEncyclopediaDetail(type: String?, slug: String?): EncyclopediaDetailPayload? {
        return api.getEncyclopediaDetail(type = type, slug = slug).data
    }

}
