/*
 * Turns app requests into ApiService calls and hands back the payload from each response envelope.
 * WelteVoRepository holds one ApiService, ApiClient.service by default, and every network method
 * uses it except askAiQuestion, which goes through ApiClient.askService. Methods with an optional
 * token send an Authorization header only for a non-blank token; methods with a required token
 * always prefix it. Uploads become OkHttp multipart parts with fallback MIME types and file names,
 * and the comment methods return the whole envelope instead of its data. parseServerStatusPayload
 * and the private JsonElement helpers below it turn a raw server-status body into a
 * ServerStatusPayload, defaulting missing or mistyped fields.
 */
package com.weltevo.app.data

import java.util.Locale
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Wraps ApiService calls, builds bearer headers and multipart parts, and returns only each
 * response's data, which may be null; tokens are sent as "Bearer <token>".
 *
 * Other fetches replace missing data with an empty default object, so callers cannot tell an empty
 * result from absent data.
 */
class WelteVoRepository(
    private val api: ApiService = ApiClient.service
) {
    /**
     * Always asks for the "bedrock" meta, and a null data field becomes a default MobileMeta, so
     * callers never receive null here.
     */
    suspend fun fetchMeta(): MobileMeta {
        return api.getMobileMeta("bedrock").data ?: MobileMeta()
    }

    suspend fun fetchSiteMeta(): SiteMeta {
        return api.getMeta().data ?: SiteMeta()
    }

    /**
     * Unlike fetchMeta and fetchSiteMeta, null data is passed through rather than replaced, so a
     * caller must handle the case where no release info came back.
     */
    suspend fun fetchLatestAppRelease(): AppReleaseInfo? {
        return api.getLatestAppRelease().data
    }

    suspend fun fetchHome(): MobileHome {
        return api.getMobileHome().data ?: MobileHome()
    }

    /**
     * cacheBust goes through untouched; the repository never creates one, so callers that want a
     * fresh response must pass their own value.
     */
    suspend fun fetchMinecraftDungeons2Topic(cacheBust: Long? = null): MinecraftDungeons2Payload {
        return api.getMinecraftDungeons2Topic(cacheBust = cacheBust).data ?: MinecraftDungeons2Payload()
    }

    /**
     * page and perPage are not range-checked here. A null category is forwarded as null rather
     * than replaced.
     */
    suspend fun fetchMobileRankings(page: Int = 1, perPage: Int = 10, category: String? = null): MobileRankingPayload {
        return api.getMobileRankings(page = page, perPage = perPage, category = category).data ?: MobileRankingPayload()
    }

    /**
     * resourcePlatform is fixed to "bedrock", and platformSlug fills the separate platform filter,
     * so no argument can widen the query beyond Bedrock resources. sort defaults to "updated_at",
     * which fetchResources relies on.
     */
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
            resourcePlatform = "bedrock",
            platform = platformSlug,
            version = version,
            type = type,
            keyword = keyword,
            sort = sort,
            cacheBust = cacheBust
        ).data ?: PagedResponse()
    }

    /**
     * The Resources tab's list: one page of Bedrock resources in the default order.
     */
    suspend fun fetchResources(
        page: Int = 1,
        perPage: Int = 10,
        cacheBust: Long? = null
    ): PagedResponse<ResourceItem> {
        // Leaves platformSlug, version, type and keyword null, and sort stays at "updated_at".
        return fetchBedrockResources(page = page, perPage = perPage, cacheBust = cacheBust)
    }

    /**
     * The default sort is "created_at", unlike the resource list. keyword is forwarded without
     * trimming, unlike fetchServers and fetchSeeds.
     */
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

    /**
     * sort is the only filter forwarded as given, so an explicit null or blank sort reaches
     * ApiService unchanged, while the other text filters are cleaned first.
     */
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
        // type, version and view are blank-checked but not trimmed, so " v1 " is sent with its
        // spaces while " " becomes null. Only keyword is trimmed.
        val cleanType = type?.takeIf { it.isNotBlank() }
        val cleanVersion = version?.takeIf { it.isNotBlank() }
        val cleanView = view?.takeIf { it.isNotBlank() }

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

    /**
     * Returns null when the response carries no data, with no default object.
     */
    suspend fun fetchServerDetail(id: Int): ServerDetailPayload? {
        return api.getServerDetail(id).data
    }

    /**
     * Each select filter goes through selectedOrNull. For example, edition " all " trims to "all"
     * and becomes null, "" becomes null, and " java " is sent as "java".
     */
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

        // keyword is trimmed and blank-checked but not compared with "all", so a search for the
        // word all is still sent as a keyword.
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

    /**
     * Null data is passed through, so a missing seed shows up as null.
     */
    suspend fun fetchSeedDetail(id: Int): SeedItem? {
        return api.getSeedDetail(id).data
    }

    /**
     * The two booleans become 1 or 0 because the matching ApiService parameters are integers. A
     * null or blank token makes an anonymous request, so the same method serves the public lists
     * and fetchMyArticles.
     */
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

    /**
     * The signed-in user's own articles, in every audit state the token may see. The user's id
     * comes from the profile; role is the caller's account role, which the request does not need.
     * Failures come back in the Result.
     */
    suspend fun fetchMyArticles(
        token: String,
        role: String,
        page: Int = 1,
        perPage: Int = 10
    ): Result<PagedResponse<ArticleItem>> = runCatching {
        // fetchProfile runs first, adding one request per page. A null profile makes checkNotNull
        // throw IllegalStateException with a fixed user-facing message, and runCatching turns
        // that, or any exception from either call, into a failed Result.
        val userId = checkNotNull(fetchProfile(token)) { "登录状态已失效，请重新登录" }.user.id
        // includeContent and includeVideos stay false, so the list is fetched without article
        // bodies or videos.
        fetchArticles(page = page, perPage = perPage, userId = userId, token = token)
    }

    /**
     * Draws from every article category except "community", with 20 items per page by default
     * instead of 10.
     */
    suspend fun fetchDiscoverArticleSample(
        page: Int = 1,
        perPage: Int = 20,
        cacheBust: Long? = null,
    ): PagedResponse<ArticleItem> {
        return fetchArticles(
            page = page,
            perPage = perPage,
            excludeCategory = "community",
            cacheBust = cacheBust,
        )
    }

    /**
     * Sorts by "created_at", unlike fetchResources, which keeps the "updated_at" default.
     */
    suspend fun fetchDiscoverResourceSample(
        page: Int = 1,
        perPage: Int = 20,
        cacheBust: Long? = null,
    ): PagedResponse<ResourceItem> {
        return fetchBedrockResources(
            page = page,
            perPage = perPage,
            sort = "created_at",
            cacheBust = cacheBust,
        )
    }

    /**
     * The sort matches fetchSkins' default, so only the page size of 20 differs from a plain skin
     * list.
     */
    suspend fun fetchDiscoverSkinSample(
        page: Int = 1,
        perPage: Int = 20,
        cacheBust: Long? = null,
    ): SkinPagedResponse {
        return fetchSkins(
            page = page,
            perPage = perPage,
            sort = "created_at",
            cacheBust = cacheBust,
        )
    }

    /**
     * motion defaults to the string "all" and is sent as is; a null motion is forwarded as null.
     */
    suspend fun fetchMobileWallpapers(
        page: Int = 1,
        perPage: Int = 12,
        motion: String? = "all",
        cacheBust: Long? = null
    ): WallpaperListPayload {
        // Arguments are passed by position, so they must stay in the same order as ApiService's
        // getMobileWallpapers parameters.
        return api.getMobileWallpapers(page, perPage, motion, cacheBust).data ?: WallpaperListPayload()
    }

    suspend fun fetchWallpaperDetail(id: Int): WallpaperDetailPayload? {
        return api.getWallpaperDetail(id).data
    }

    /**
     * type may be null and is forwarded unchanged. Missing data becomes an empty
     * EncyclopediaIndexPayload.
     */
    suspend fun fetchEncyclopediaIndex(type: String?): EncyclopediaIndexPayload {
        return api.getEncyclopediaIndex(type = type).data ?: EncyclopediaIndexPayload()
    }

    /**
     * Unlike the index, a missing entry comes back as null rather than a default payload.
     */
    suspend fun fetchEncyclopediaDetail(type: String?, slug: String?): EncyclopediaDetailPayload? {
        return api.getEncyclopediaDetail(type = type, slug = slug).data
    }

    /**
     * Chooses between two endpoints: a multipart request when at least one usable cover image
     * exists, or a plain request that can carry only a coverImage string.
     */
    suspend fun createArticle(
        title: String,
        content: String,
        category: String,
        communitySubcategory: String?,
        coverImage: String?,
        coverUploads: List<UploadImagePayload>,
        token: String
    ): ArticleCreatePayload? {
        // The token is not checked here, unlike the optional-token methods, so the header is
        // always sent.
        val authHeader = "Bearer $token"
        // At most six cover images are sent; empty uploads are skipped.
        val coverParts = coverUploads.take(6).mapIndexedNotNull { index, cover ->
            if (cover.bytes.isEmpty()) {
                // take(6) runs before empty uploads are dropped, so an empty upload still uses a
                // slot. With seven uploads where the second is empty, only five parts are sent and
                // the seventh is never looked at.
                null
            } else {
                // A blank mimeType falls back to "image/jpeg". toMediaType throws
                // IllegalArgumentException for a malformed MIME string, and that exception escapes
                // this method.
                val mediaType = cover.mimeType.ifBlank { "image/jpeg" }.toMediaType()
                val requestBody = cover.bytes.toRequestBody(mediaType)
                // Every part shares the field name "cover_images[]". The fallback file name uses
                // the upload's position in the original list, so a nameless third upload becomes
                // "cover_3.jpg" even if the second was skipped.
                MultipartBody.Part.createFormData(
                    "cover_images[]",
                    cover.fileName.ifBlank { "cover_${index + 1}.jpg" },
                    requestBody
                )
            }
        }

        // On this path the coverImage string is not sent at all. Each text field is wrapped as a
        // text/plain part, and a null communitySubcategory becomes a null part.
        return if (coverParts.isNotEmpty()) {
            api.createArticleWithCover(
                title = title.toRequestBody("text/plain".toMediaType()),
                content = content.toRequestBody("text/plain".toMediaType()),
                category = category.toRequestBody("text/plain".toMediaType()),
                communitySubcategory = communitySubcategory?.toRequestBody("text/plain".toMediaType()),
                coverImages = coverParts,
                authorization = authHeader
            ).data
        } else {
            // Only reached when every upload was empty or none were given. A blank coverImage is
            // sent as null.
            api.createArticle(
                title = title,
                content = content,
                category = category,
                communitySubcategory = communitySubcategory,
                coverImage = coverImage?.takeIf { it.isNotBlank() },
                authorization = authHeader
            ).data
        }
    }

    /**
     * One multipart call covers both creating and updating a submission; resourceIdBody decides
     * which. downloadLinks and platformIds travel as JSON text inside plain-text parts.
     */
    suspend fun createBedrockMapResource(
        resourceId: Int? = null,
        title: String,
        description: String,
        type: String,
        platformIds: List<Int>,
        downloadLinks: List<DownloadLink>,
        coverUpload: UploadImagePayload?,
        galleryUploads: List<UploadImagePayload> = emptyList(),
        videoUrl: String? = null,
        token: String
    ): ResourceSubmissionPayload? {
        val authHeader = "Bearer $token"
        // Only a positive id refers to an existing resource to update.
        val resourceIdBody = resourceId
            ?.takeIf { it > 0 }
            ?.toString()
            ?.toRequestBody("text/plain".toMediaType())
        // An upload with empty bytes is treated the same as no cover, and the part is null. The
        // fallback name is "cover.jpg".
        val coverPart = coverUpload
            ?.takeIf { it.bytes.isNotEmpty() }
            ?.let { cover ->
                val mediaType = cover.mimeType.ifBlank { "image/jpeg" }.toMediaType()
                MultipartBody.Part.createFormData(
                    "cover_image",
                    cover.fileName.ifBlank { "cover.jpg" },
                    cover.bytes.toRequestBody(mediaType)
                )
            }
        // Unlike article covers, gallery uploads have no count limit. Empty ones are dropped, and
        // nameless ones are named by their original position, for example "gallery_2.jpg".
        val galleryParts = galleryUploads.mapIndexedNotNull { index, upload ->
            if (upload.bytes.isEmpty()) {
                null
            } else {
                val mediaType = upload.mimeType.ifBlank { "image/jpeg" }.toMediaType()
                // Every gallery part uses the field name "new_images[]", separate from the single
                // "cover_image" part.
                MultipartBody.Part.createFormData(
                    "new_images[]",
                    upload.fileName.ifBlank { "gallery_${index + 1}.jpg" },
                    upload.bytes.toRequestBody(mediaType)
                )
            }
        }

        // The lists are encoded with the default Json instance, so platformIds listOf(1, 3)
        // becomes the text "[1,3]" and an empty list becomes "[]". videoUrl is trimmed, and a
        // blank one is left out as null.
        return api.createResourceSubmission(
            resourceId = resourceIdBody,
            title = title.toRequestBody("text/plain".toMediaType()),
            description = description.toRequestBody("text/plain".toMediaType()),
            type = type.toRequestBody("text/plain".toMediaType()),
            downloadLinks = Json.encodeToString(
                ListSerializer(DownloadLink.serializer()),
                downloadLinks
            ).toRequestBody("text/plain".toMediaType()),
            platformIds = Json.encodeToString(
                ListSerializer(Int.serializer()),
                platformIds
            ).toRequestBody("text/plain".toMediaType()),
            videoUrl = videoUrl
                ?.trim()
                ?.takeIf { it.isNotBlank() }
                ?.toRequestBody("text/plain".toMediaType()),
            coverImage = coverPart,
            galleryImages = galleryParts,
            authorization = authHeader
        ).data
    }

    /**
     * Sends no token, so the detail is fetched anonymously.
     */
    suspend fun fetchResourceDetail(id: Int): ResourceItem? = api.getResourceDetail(id).data

    /**
     * A null or blank token leaves the header null instead of sending "Bearer ".
     */
    suspend fun likeResource(id: Int, token: String?): LikeActionResponse? {
        val authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.likeResource(id, authorization = authorization).data
    }

    /**
     * Takes no token, so the download request never carries an Authorization header.
     */
    suspend fun downloadResource(id: Int): ResourceDownloadPayload? = api.downloadResource(id).data

    /**
     * Unwraps one level further than most methods: the result is null when either the data or its
     * skin field is missing.
     */
    suspend fun fetchSkinDetail(id: Int, token: String? = null): SkinItem? {
        val authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.getSkinDetail(id, authorization = authorization).data?.skin
    }

    /**
     * The skin file part is always built, even from empty bytes; there is no isEmpty check as
     * there is for article covers.
     */
    suspend fun createSkinSubmission(
        name: String,
        skinUpload: UploadImagePayload,
        token: String
    ): SkinSubmissionPayload? {
        val authHeader = "Bearer $token"
        // A blank mimeType falls back to "image/png", and a blank file name to "skin.png", unlike
        // the JPEG fallbacks used for covers.
        val mediaType = skinUpload.mimeType.ifBlank { "image/png" }.toMediaType()
        val skinPart = MultipartBody.Part.createFormData(
            "skin_file",
            skinUpload.fileName.ifBlank { "skin.png" },
            skinUpload.bytes.toRequestBody(mediaType)
        )

        return api.createSkinSubmission(
            name = name.toRequestBody("text/plain".toMediaType()),
            skinFile = skinPart,
            authorization = authHeader
        ).data
    }

    suspend fun likeSkin(id: Int, token: String?): LikeActionResponse? {
        // Blank tokens are sent as no authorization header.
        val auth = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.likeSkin(id, auth).data
    }

    /**
     * Same optional-header rule as likeSkin. The token defaults to null, which makes the download
     * anonymous.
     */
    suspend fun downloadSkin(id: Int, token: String? = null): SkinDownloadPayload? {
        val auth = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.downloadSkin(id, auth).data
    }

    /**
     * idOrSlug is forwarded as a string, so either a numeric id or a slug reaches the same
     * ApiService call.
     */
    suspend fun fetchArticleDetail(idOrSlug: String, token: String? = null): ArticleItem? {
        val auth = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.getArticleDetail(idOrSlug, auth).data
    }

    suspend fun likeArticle(id: Int, token: String?): LikeActionResponse? {
        val auth = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        return api.likeArticle(id, auth).data
    }

    /**
     * Returns true only when data.deleted is exactly true; null data or a null flag both give
     * false.
     */
    suspend fun deleteArticle(id: Int, token: String): Boolean {
        return api.deleteArticle(id, "Bearer $token").data?.deleted == true
    }

    suspend fun fetchSitePage(slug: String): SitePageItem? {
        return api.getSitePage(slug).data
    }

    /**
     * With the defaults, an avatar render of size 128 is requested with the helm layer kept and no
     * direction.
     */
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
     * edition defaults to the string "all" and is sent as is. There is no mapping to null here,
     * unlike selectedOrNull in fetchSeeds.
     */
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

    /**
     * All three values are forwarded untrimmed, and a missing puzzle comes back as null.
     */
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

    /** Wordle 候选词 */
    suspend fun fetchMinecraftWordleSuggestions(
        mode:  String,
        query: String,
        limit: Int
    ): MinecraftWordleSuggestionPayload {

        // query is sent exactly as typed, blank included. Missing data becomes an empty suggestion
        // payload.
        return api.getMinecraftWordleSuggestions(
            mode  = mode,
            query = query,
            limit = limit
        ).data ?: MinecraftWordleSuggestionPayload()
    }

    suspend fun submitMinecraftWordleGuess(
        request: MinecraftWordleGuessRequest
    ): MinecraftWordleGuessPayload? {
        return api.submitMinecraftWordleGuess(request).data
    }

    suspend fun fetchMinecraftWordlePreviousAnswer(mode: String): MinecraftWordlePreviousAnswerPayload? {
        return api.getMinecraftWordlePreviousAnswer(mode).data
    }

    suspend fun fetchMinecraftWordlePracticeAnswer(puzzleId: String): MinecraftWordlePracticeAnswerPayload? {
        return api.getMinecraftWordlePracticeAnswer(puzzleId).data
    }

    /**
     * limit defaults to 100 and is not capped here.
     */
    suspend fun fetchMinecraftWordleLeaderboard(
        mode: String,
        period: String,
        limit: Int = 100
    ): MinecraftWordleLeaderboardPayload {
        // The fallback still carries the requested mode and period, so a screen can label an empty
        // board correctly.
        return api.getMinecraftWordleLeaderboard(
            mode = mode,
            period = period,
            limit = limit
        ).data ?: MinecraftWordleLeaderboardPayload(mode = mode, period = period)
    }

    suspend fun submitMinecraftWordleLeaderboard(
        request: MinecraftWordleLeaderboardSubmitRequest,
        token: String
    ): MinecraftWordleLeaderboardSubmitPayload? {
        // Submitting a score always sends the token; there is no anonymous form.
        return api.submitMinecraftWordleLeaderboard(
            request = request,
            authorization = "Bearer $token"
        ).data
    }

    suspend fun askAiQuestion(
        token: String, messages: List<AiAskMessage>
    ): AiAskPayload? {

        // Uses ApiClient.askService instead of the api field, so a different ApiService passed to
        // the constructor does not affect this call.
        return ApiClient.askService.askAiQuestion(
            AiAskRequest(messages), "Bearer $token"
        ).data
    }

    suspend fun sendAuthSmsCode(
        phone: String, scene: String
    ): SmsSendCodeResponse? {

        // scene is forwarded untouched and chooses which flow the code belongs to. The same phone
        // and scene go to verifyAuthSmsCode later.
        return api.sendAuthSmsCode(SmsSendCodeRequest(phone, scene)).data
    }

    suspend fun verifyAuthSmsCode(
        phone: String, scene: String, code: String
    ): SmsVerifyCodeResponse? {

        // The SmsVerifyCodeResponse carries what callers then pass on as smsVerifyToken to login,
        // register or reset calls.
        return api.verifyAuthSmsCode(SmsVerifyCodeRequest(phone, scene, code)).data
    }

    /**
     * The return type is inferred from api.login's data field and may be null. smsVerifyToken is
     * optional here.
     */
    suspend fun login(username: String, password: String, smsVerifyToken: String? = null) = api.login(LoginRequest(username, password, smsVerifyToken)).data

    suspend fun registerByPhone(
        phone: String,
        nickname: String?,
        password: String,
        smsVerifyToken: String?,
        wechatBindToken: String?
    ): LoginResponse? {
        // Blank-to-null rules: a nickname of "  " or null is sent as null, a null smsVerifyToken
        // is sent as an empty string, and wechatBindToken is trimmed, with a blank one sent as
        // null. The one password fills both confirmation fields.
        return api.registerByPhone(
            PhoneRegisterRequest(
                phone = phone,
                nickname = (nickname?.trim() ?: "").ifBlank { null },
                password = password,
                confirmPassword = password,
                passwordConfirmation = password,
                smsVerifyToken = smsVerifyToken.orEmpty(),
                wechatBindToken = wechatBindToken?.trim()?.ifBlank { null }
            )
        ).data
    }

    suspend fun fetchWechatLoginConfig(): WechatLoginConfig? {
        return api.getWechatLoginConfig().data
    }

    /**
     * Exchanges a WeChat code for a login result with no Authorization header. bindWechat sends
     * the same request body plus the user's token.
     */
    suspend fun loginByWechat(code: String): WechatLoginResponse? {
        return api.loginByWechat(WechatCodeRequest(code = code)).data
    }

    suspend fun bindWechat(token: String, code: String): WechatBindResponse? {
        return api.bindWechat(WechatCodeRequest(code = code), "Bearer $token").data
    }

    suspend fun register(
        username: String,
        email: String,
        password: String,
        confirmPassword: String,
        smsVerifyToken: String? = null
    ): LoginResponse? {
        // passwordConfirmation is filled from confirmPassword, not password, so it follows the
        // confirmation value when the two differ.
        return api.register(
            RegisterRequest(
                username = username,
                email = email,
                password = password,
                confirmPassword = confirmPassword,
                passwordConfirmation = confirmPassword,
                smsVerifyToken = smsVerifyToken
            )
        ).data
    }

    /**
     * Returns true only when data.updated is exactly true, so a null data field reads as failure.
     */
    suspend fun resetPasswordByPhone(phone: String, password: String, smsVerifyToken: String): Boolean {
        return api.resetPassword(
            PasswordResetRequest(
                phone = phone,
                newPassword = password,
                smsVerifyToken = smsVerifyToken
            )
        ).data?.updated == true
    }

    suspend fun fetchProfile(token: String): ProfilePayload? {
        return api.getProfile("Bearer $token").data
    }

    suspend fun fetchWallet(token: String): DiamondWalletPayload? {
        return api.getWallet("Bearer $token").data
    }

    /**
     * The order is created for the signed-in user; packageId is forwarded unchanged. Order status
     * is then fetched by orderNo through fetchWalletOrderStatus.
     */
    suspend fun createWalletOrder(token: String, packageId: String): DiamondOrderPayload? {
        return api.createWalletOrder(
            authorization = "Bearer $token",
            body = DiamondOrderCreateRequest(packageId = packageId)
        ).data
    }

    suspend fun fetchWalletOrderStatus(token: String, orderNo: String): DiamondOrderStatusPayload? {
        return api.getWalletOrderStatus(orderNo, "Bearer $token").data
    }

    /**
     * Missing data or a missing items list both give an empty list.
     */
    suspend fun fetchProfileAvatarSkins(token: String): List<SkinItem> {
        return api.getProfileAvatarSkins("Bearer $token").data?.items ?: emptyList()
    }

    /**
     * Only the avatarSkinId field is set in the request. The method returns the updated user, or
     * null when data or its user is missing.
     */
    suspend fun updateProfileAvatar(token: String, skinId: Int): AppUser? {
        return api.updateProfile(
            authorization = "Bearer $token",
            body = ProfileUpdateRequest(avatarSkinId = skinId)
        ).data?.user
    }

    suspend fun updateProfileBasic(token: String, username: String, nickname: String): ProfilePayload? {
        // Arguments are passed by position, body first, matching this updateProfile overload's
        // order. A nickname of " Ann " is sent as "Ann" with displayMode "nickname"; "   " is sent
        // as "" with displayMode "username".
        val response = api.updateProfile(
            ProfileUpdateRequest(
                username = username,
                nickname = nickname.trim(),
                displayMode = if (nickname.trim().isNotBlank()) "nickname" else "username"
            ),
            "Bearer $token"
        )
        return response.data
    }

    suspend fun sendProfilePhoneCode(token: String, phone: String): Boolean {
        val response = api.sendProfilePhoneCode(
            ProfilePhoneCodeRequest(phone = phone),
            "Bearer $token"
        )
        // Returns true only when data.sent is exactly true; the code itself goes to the phone, not
        // to the caller.
        return response.data?.sent == true
    }

    suspend fun sendProfileEmailCode(token: String, email: String): Boolean {
        val response = api.sendProfileEmailCode(
            ProfileEmailCodeRequest(email = email),
            "Bearer $token"
        )
        return response.data?.sent == true
    }

    /**
     * All four values are required and forwarded untrimmed, so the email and phone codes come from
     * sendProfileEmailCode and sendProfilePhoneCode.
     */
    suspend fun updateProfileContact(
        token: String,
        email: String,
        phone: String,
        emailVerifyCode: String,
        phoneVerifyCode: String
    ): ProfilePayload? {
        val response = api.updateProfileContact(
            ProfileContactUpdateRequest(
                email = email,
                phone = phone,
                emailVerifyCode = emailVerifyCode,
                phoneVerifyCode = phoneVerifyCode
            ),
            "Bearer $token"
        )
        return response.data
    }

    suspend fun fetchFeedbackTickets(token: String): List<FeedbackTicket> {
        val response = api.getFeedbackTickets("Bearer $token")
        // Missing data or a missing items list both give an empty list.
        return response.data?.items.orEmpty()
    }

    suspend fun fetchFeedbackTicket(token: String, id: Int): FeedbackTicket? {
        val response = api.getFeedbackTicket(id, "Bearer $token")
        return response.data?.ticket
    }

    suspend fun createFeedbackTicket(token: String, subject: String, message: String, priority: String): FeedbackTicket? {
        val response = api.createFeedbackTicket(
            FeedbackTicketCreateRequest(subject = subject, message = message, priority = priority),
            "Bearer $token"
        )
        return response.data?.ticket
    }

    suspend fun replyFeedbackTicket(token: String, id: Int, message: String): FeedbackTicket? {
        val response = api.replyFeedbackTicket(
            id,
            FeedbackTicketReplyRequest(message = message),
            "Bearer $token"
        )
        return response.data?.ticket
    }

    /**
     * The confirmation text is a fixed string built in here, so callers supply only the password
     * and the related-data choice.
     */
    suspend fun deleteAccount(token: String, currentPassword: String, deleteRelatedData: Boolean): Boolean {
        val response = api.deleteAccount(
            AccountDeleteRequest(
                currentPassword = currentPassword,
                confirmText = "\u5220\u9664\u6211\u7684\u8d26\u53f7",
                deleteRelatedData = deleteRelatedData
            ),
            "Bearer $token"
        )
        // true only when data.deleted is exactly true.
        return response.data?.deleted == true
    }

    suspend fun fetchLikedResources(token: String, page: Int = 1, perPage: Int = 10): PagedResponse<ResourceItem> {
        val response = api.getLikedResources(page, perPage, "Bearer $token")
        // Missing data becomes an empty PagedResponse.
        return response.data ?: PagedResponse()
    }

    suspend fun fetchLikedSkins(token: String, page: Int = 1, perPage: Int = 10): PagedResponse<SkinItem> {
        val response = api.getLikedSkins(page, perPage, "Bearer $token")
        return response.data ?: PagedResponse()
    }

    /**
     * Same optional-header rule as the like methods: a null or blank token gives an anonymous
     * request.
     */
    suspend fun fetchPublisherProfile(id: Int, token: String? = null): PublisherProfilePayload? =
        api.getPublisherProfile(id, token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }).data

    /**
     * true only when data.revoked is exactly true, so a failed or empty response reads as not
     * logged out.
     */
    suspend fun logout(token: String): Boolean =
        api.logout("Bearer $token").data?.revoked == true

    /**
     * Returns the whole CommentListEnvelope without unwrapping, so callers read its data and
     * status themselves.
     */
    suspend fun fetchResourceComments(id: Int, page: Int = 1, perPage: Int = 20, token: String? = null): CommentListEnvelope {
        return api.getComments(
            type = "resource",
            id = id,
            page = page,
            perPage = perPage,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )
    }

    /**
     * type is trimmed and lowercased before sending, so " Seed " becomes "seed", the same value
     * postSeedComment uses.
     */
    suspend fun fetchCommentsByType(type: String, relId: Int, page: Int = 1, perPage: Int = 20, token: String? = null): CommentListEnvelope {
        return api.getComments(
            type = type.trim().lowercase(),
            id = relId,
            page = page,
            perPage = perPage,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )
    }

    /**
     * resourcePostType defaults to "none". The result is whatever envelope api.postComment
     * returns, unwrapped by no one here.
     */
    suspend fun postResourceComment(
        id: Int,
        content: String,
        captchaCode: String,
        token: String,
        parentId: Int? = null,
        resourcePostType: String = "none",
    ) = api.postComment(
        request = PostCommentRequest(
            type = "resource",
            relId = id,
            content = content,
            captchaCode = captchaCode,
            parentId = parentId,
            resourcePostType = resourcePostType,
        ),
        authorization = "Bearer $token",
    )

    /**
     * No resourcePostType is given, so PostCommentRequest's own default is used for seeds.
     */
    suspend fun postSeedComment(
        id: Int,
        content: String,
        captchaCode: String,
        token: String,
        parentId: Int? = null,
    ) = api.postComment(
        request = PostCommentRequest(
            type = "seed",
            relId = id,
            content = content,
            captchaCode = captchaCode,
            parentId = parentId,
        ),
        authorization = "Bearer $token",
    )

    /**
     * Rating may be sent without a token, in which case no Authorization header is attached.
     */
    suspend fun submitResourceRating(id: Int, rating: Int, token: String?) =
        api.rateComment(
            request = RateCommentRequest(type = "resource", relId = id, rating = rating),
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )

    suspend fun fetchSkinComments(id: Int, page: Int = 1, perPage: Int = 20, token: String? = null): CommentListEnvelope {
        return api.getComments(
            type = "skin",
            id = id,
            page = page,
            perPage = perPage,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )
    }

    suspend fun postSkinComment(id: Int, content: String, captchaCode: String, token: String, parentId: Int? = null) =
        api.postComment(
            request = PostCommentRequest(type = "skin", relId = id, content = content, captchaCode = captchaCode, parentId = parentId),
            authorization = "Bearer $token",
        )

    suspend fun fetchServerComments(id: Int, page: Int = 1, perPage: Int = 20, token: String? = null): CommentListEnvelope {
        return api.getComments(
            type = "server",
            id = id,
            page = page,
            perPage = perPage,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )
    }

    suspend fun postServerComment(id: Int, content: String, captchaCode: String, token: String, parentId: Int? = null) =
        api.postComment(
            request = PostCommentRequest(type = "server", relId = id, content = content, captchaCode = captchaCode, parentId = parentId),
            authorization = "Bearer $token",
        )

    suspend fun fetchArticleComments(id: Int, page: Int = 1, perPage: Int = 20, token: String? = null): CommentListEnvelope {
        return api.getComments(
            type = "article",
            id = id,
            page = page,
            perPage = perPage,
            authorization = token?.takeIf { it.isNotBlank() }?.let { "Bearer $it" },
        )
    }

    suspend fun postArticleComment(id: Int, content: String, captchaCode: String, token: String, parentId: Int? = null) =
        api.postComment(
            request = PostCommentRequest(type = "article", relId = id, content = content, captchaCode = captchaCode, parentId = parentId),
            authorization = "Bearer $token",
        )

    /**
     * Returns the whole response, not a Boolean, unlike deleteArticle.
     */
    suspend fun deleteComment(commentId: Int, token: String): CommentDeleteResponse =
        api.deleteComment(id = commentId, authorization = "Bearer $token")

    suspend fun fetchMyComments(token: String, page: Int = 1, perPage: Int = 20): UserCommentEnvelope =
        api.getMyComments(page = page, perPage = perPage, authorization = "Bearer $token")

    suspend fun fetchNotifications(token: String, page: Int = 1, perPage: Int = 10): AppNotificationEnvelope =
        api.getNotifications(page = page, perPage = perPage, authorization = "Bearer $token")

    /**
     * true only when data.updated is exactly true. markAllNotificationsRead follows the same rule
     * without an id.
     */
    suspend fun markNotificationRead(token: String, id: Int): Boolean =
        api.markNotificationRead(
            request = NotificationReadRequest(id = id),
            authorization = "Bearer $token",
        ).data?.updated == true

    suspend fun markAllNotificationsRead(token: String): Boolean =
        api.markAllNotificationsRead(authorization = "Bearer $token").data?.updated == true

    /**
     * Works on a body string already fetched and makes no network call. parseToJsonElement throws
     * for text that is not valid JSON; valid JSON that is not an object, such as "[]", gives the
     * error payload instead.
     */
    internal fun parseServerStatusPayload(
        body: String,
        address: String,
        edition: String,
    ): ServerStatusPayload {
        // A body that is not a JSON object yields an offline payload carrying an error message.
        val root = Json.parseToJsonElement(body) as? JsonObject
            ?: return ServerStatusPayload(
                address = address,
                edition = edition,
                errorMessage = "服务器状态返回格式异常",
            )

        // address and edition always come from the arguments, not the body. Every other field
        // falls back to false, 0, "", an empty list or null when it is missing or of the wrong
        // JSON type, so a partial body never throws.
        return ServerStatusPayload(
            online = root["online"].asBoolean(),
            host = root["host"].asString(),
            port = root["port"].asInt(),
            address = address,
            ipAddress = root["ip_address"].asString(),
            edition = edition,
            srvRecord = root["srv_record"]
                ?.jsonObjectOrNull()
                ?.let { node ->
                    ServerStatusSrvRecord(
                        host = node["host"].asString(),
                        port = node["port"].asInt(),
                    )
                },
            version = root["version"].asReadableText(),
            protocol = root["protocol"].asIntOrNull(),
            playersOnline = root["players_online"].asInt(),
            playersMax = root["players_max"].asInt(),
            playerNames = root["player_names"].asStringList(),
            motdLines = root["motd_lines"].asStringList(),
            favicon = root["favicon"].asString(),
            software = root["software"].asString(),
            map = root["map"].asString(),
            gamemode = root["gamemode"].asString(),
            latency = root["latency"].asIntOrNull(),
            retrievedAt = root["retrieved_at"].asLong(),
            expiresAt = root["expires_at"].asLong(),
            errorMessage = root["error_message"].asStringOrNull(),
        )
    }
}

/**
 * JSON null, a missing key, an object or an array all give "". A number such as 25565 gives its
 * text "25565".
 */
private fun JsonElement?.asString(): String = (this as? JsonPrimitive)?.contentOrNull.orEmpty()
/**
 * Blank text counts as absent, so an error_message of "" leaves errorMessage null.
 */
private fun JsonElement?.asStringOrNull(): String? = (this as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
/**
 * A missing key or anything booleanOrNull cannot read gives false, so an unreadable online flag
 * reads as offline.
 */
private fun JsonElement?.asBoolean(): Boolean = (this as? JsonPrimitive)?.booleanOrNull ?: false
/**
 * Anything intOrNull cannot read, such as 1.5 or text, becomes 0.
 */
private fun JsonElement?.asInt(): Int = (this as? JsonPrimitive)?.intOrNull ?: 0
/**
 * Keeps null, so protocol and latency can tell "unknown" apart from 0.
 */
private fun JsonElement?.asIntOrNull(): Int? = (this as? JsonPrimitive)?.intOrNull
private fun JsonElement?.asLong(): Long = (this as? JsonPrimitive)?.longOrNull ?: 0L
/**
 * Non-array input gives an empty list. Numbers inside the array are kept as their text, while
 * blank strings, JSON nulls, objects and nested arrays are dropped.
 */
private fun JsonElement?.asStringList(): List<String> =
    (this as? JsonArray)?.mapNotNull { item ->
        (item as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
    } ?: emptyList()

private fun JsonElement?.jsonObjectOrNull(): JsonObject? = this as? JsonObject

/**
 * Plain text wins unless it is blank or the word "null" in any letter case. For an object, the
 * keys are tried in order: {"name_raw":"NULL","version":"1.21"} skips name_raw and returns "1.21".
 */
private fun JsonElement?.asReadableText(): String {
    val text = (this as? JsonPrimitive)?.contentOrNull?.takeIf {
        it.isNotBlank() && it.lowercase(Locale.ROOT) != "null"
    }
    if (text != null) return text

    // Arrays, JSON null and a missing key all end here with "".
    val value = this as? JsonObject ?: return ""
    listOf("name_raw", "name", "version", "brand").forEach { key ->
        val nested = (value[key] as? JsonPrimitive)?.contentOrNull?.takeIf {
            it.isNotBlank() && it.lowercase(Locale.ROOT) != "null"
        }
        if (nested != null) return nested
    }
    // Last resort: the first non-blank primitive among the object's values, in the object's order.
    // This step does not filter the text "null", so {"x":"null"} returns "null".
    return value.values.firstNotNullOfOrNull { nested ->
        val candidate = (nested as? JsonPrimitive)?.contentOrNull
        candidate?.takeIf { it.isNotBlank() }
    }.orEmpty()
}
