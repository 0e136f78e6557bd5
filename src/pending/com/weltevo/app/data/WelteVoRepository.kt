package com.weltevo.app.data

/**
 * Other fetches replace missing data with an empty default object, so callers cannot tell an empty
 * result from absent data.
 */
class WelteVoRepository(
    private val api: ApiService = ApiClient.service
) {
    suspend fun fetchMeta(): MobileMeta {
        return api.getMobileMeta("bedrock").data ?: MobileMeta()
    }

    suspend fun fetchSiteMeta(): SiteMeta {
        return api.getMeta().data ?: SiteMeta()
    }

    /**
     * This is the only fetch with no fallback. Missing data yields null rather than an empty
     * object, so callers must handle that case.
     */
    suspend fun fetchLatestAppRelease(): AppReleaseInfo? {
        return api.getLatestAppRelease().data
    }

    suspend fun fetchHome(): MobileHome {
        return api.getMobileHome().data ?: MobileHome()
    }

    suspend fun fetchMinecraftDungeons2Topic(cacheBust: Long? = null): MinecraftDungeons2Payload {
        return api.getMinecraftDungeons2Topic(cacheBust = cacheBust).data ?: MinecraftDungeons2Payload()
    }

    suspend fun fetchMobileRankings(page: Int = 1, perPage: Int = 10, category: String? = null): MobileRankingPayload {
        return api.getMobileRankings(page = page, perPage = perPage, category = category).data ?: MobileRankingPayload()
    }

    suspend fun fetchBedrockResources(
        page: Int = 1,
        perPage: Int = 10,
        platformSlug: String? = null,
        version: String? = null,
        type: String? = null,
        keyword: String? = null,
        sort: String = "updated_at",
        cacheBust: Long? = null
    ): PagedResponse<ResourceItem> {
        return api.getResources(
            page = page,
            perPage = perPage,
            game = "bedrock",
            platformSlug = platformSlug,
            version = version,
            type = type,
            keyword = keyword,
            sort = sort,
            cacheBust = cacheBust
        ).data ?: PagedResponse()
    }

    suspend fun fetchSkins(
        page: Int = 1,
        perPage: Int = 10,
        keyword: String? = null,
        sort: String = "created_at",
        cacheBust: Long? = null
    ): SkinPagedResponse {
        return api.getSkins(
            page = page,
            perPage = perPage,
            keyword = keyword,
            sort = sort,
            cacheBust = cacheBust
        ).data ?: SkinPagedResponse()
    }

    suspend fun fetchServers(
        page: Int = 1,
        perPage: Int = 10,
        keyword: String? = null,
        type: String? = null,
        version: String? = null,
        sort: String? = "default",
        view: String? = null,
        cacheBust: Long? = null
    ): ServerListPayload {
        // Blank filters are sent as absent rather than as empty strings
        val cleanKeyword = keyword?.trim()?.takeIf { it.isNotBlank() }
        // Unlike the keyword, these filters are not trimmed, so a padded value like " 1.20" is
        // sent unchanged. Only empty or whitespace-only values are dropped.
        val cleanType = type?.takeIf { it.isNotBlank() }
        val cleanVersion = version?.takeIf { it.isNotBlank() }
        val cleanView = view?.takeIf { it.isNotBlank() }

        // sort is passed through without cleaning, so a null or blank sort from the caller reaches
        // the API as given.
        return api.getServers(
            page = page,
            perPage = perPage,
            keyword = cleanKeyword,
            type = cleanType,
            version = cleanVersion,
            sort = sort,
            view = cleanView,
            cacheBust = cacheBust
        ).data ?: ServerListPayload()
    }

}
