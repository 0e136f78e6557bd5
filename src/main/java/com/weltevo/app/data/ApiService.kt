/*
 * Declares every HTTP call the app makes as a Retrofit suspend method, and builds the clients that
 * serve them. A call goes through ApiClient, whose service or askService getter asks current() for
 * the Clients built for the present base URL. A new set is built when that URL string has changed,
 * and Retrofit then turns the method's annotations into a request on the shared OkHttp client.
 * Replies are decoded from JSON by one kotlinx Json instance that skips unknown keys, mostly into
 * ApiEnvelope, though the comment and notification calls have their own wrapper types. Signed-in
 * calls take the Authorization header as an argument, so no session state is kept here.
 */
package com.weltevo.app.data

import android.content.Context
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Connect limit for every call; askService is derived from the same client, so it inherits this
 * value too.
 */
private const val DEFAULT_CONNECT_TIMEOUT_SECONDS = 10L

/**
 * A read timeout bounds the wait between bytes of a reply, not the whole call; every service
 * except askService uses this value.
 */
private const val DEFAULT_READ_TIMEOUT_SECONDS = 15L

/**
 * Only askService uses this read timeout, so a reply that takes 40 seconds to start succeeds there
 * but fails after 15 seconds on service.
 */
private const val ASK_READ_TIMEOUT_SECONDS = 90L

interface ApiService {
    @POST("login")
    suspend fun login(@Body body: LoginRequest): ApiEnvelope<LoginResponse>

    @GET("auth/wechat/config")
    suspend fun getWechatLoginConfig(): ApiEnvelope<WechatLoginConfig>

    @POST("auth/wechat/login")
    suspend fun loginByWechat(@Body body: WechatCodeRequest): ApiEnvelope<WechatLoginResponse>

    /**
     * The authorization string is sent verbatim as the header value, so the caller passes the
     * complete value the server expects.
     */
    @POST("auth/wechat/bind")
    suspend fun bindWechat(
        @Body body: WechatCodeRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<WechatBindResponse>

    @POST("auth/sms/send-code")
    suspend fun sendAuthSmsCode(@Body body: SmsSendCodeRequest): ApiEnvelope<SmsSendCodeResponse>

    @POST("auth/sms/verify-code")
    suspend fun verifyAuthSmsCode(@Body body: SmsVerifyCodeRequest): ApiEnvelope<SmsVerifyCodeResponse>

    @POST("auth/password/reset")
    suspend fun resetPassword(@Body body: PasswordResetRequest): ApiEnvelope<PasswordResetResponse>

    /**
     * register and registerByPhone post to the same path; only the encoded body type differs.
     */
    @POST("register")
    suspend fun register(@Body body: RegisterRequest): ApiEnvelope<LoginResponse>

    @POST("register")
    suspend fun registerByPhone(@Body body: PhoneRegisterRequest): ApiEnvelope<LoginResponse>

    @POST("logout")
    suspend fun logout(@Header("Authorization") authorization: String): ApiEnvelope<LogoutPayload>

    @POST("account/delete")
    suspend fun deleteAccount(
        @Body body: AccountDeleteRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<AccountDeletePayload>

    @GET("meta")
    suspend fun getMeta(): ApiEnvelope<SiteMeta>

    /**
     * resource_platform is always sent, with bedrock when the caller passes nothing, the same
     * default getResources uses.
     */
    @GET("mobile/meta")
    suspend fun getMobileMeta(
        @Query("resource_platform") resourcePlatform: String = "bedrock",
    ): ApiEnvelope<MobileMeta>

    /**
     * All three limits are non-null, so they are always in the query: with no arguments the
     * request is mobile/home?resource_limit=8&skin_limit=8&article_limit=8.
     */
    @GET("mobile/home")
    suspend fun getMobileHome(
        @Query("resource_limit") resourceLimit: Int = 8,
        @Query("skin_limit") skinLimit: Int = 8,
        @Query("article_limit") articleLimit: Int = 8,
    ): ApiEnvelope<MobileHome>

    /**
     * Retrofit percent-encodes the slug, slashes included, so the value stays one path segment;
     * lang is always sent, zh by default.
     */
    @GET("page/{slug}")
    suspend fun getSitePage(@Path("slug") slug: String, @Query("lang") lang: String = "zh"): ApiEnvelope<SitePageItem>

    /**
     * Defaults send only page, per_page and sort: getServers(page = 2) becomes
     * servers?page=2&per_page=10&sort=default. Passing sort = null drops it, and _ts appears only
     * when the caller gives a cacheBust value, which makes that URL unique.
     */
    @GET("servers")
    suspend fun getServers(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
        @Query("q") keyword: String? = null,
        @Query("type") type: String? = null,
        @Query("version") version: String? = null,
        @Query("sort") sort: String? = "default",
        @Query("view") view: String? = null,
        @Query("_ts") cacheBust: Long? = null,
    ): ApiEnvelope<ServerListPayload>

    @GET("server/{id}")
    suspend fun getServerDetail(@Path("id") id: Int): ApiEnvelope<ServerDetailPayload>

    /**
     * Every filter defaults to null and is then omitted, so a bare call requests
     * seeds?page=1&per_page=10.
     */
    @GET("seeds")
    suspend fun getSeeds(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
        @Query("q") keyword: String? = null,
        @Query("edition") edition: String? = null,
        @Query("source") source: String? = null,
        @Query("version") version: String? = null,
        @Query("structure") structure: String? = null,
        @Query("biome") biome: String? = null,
        @Query("category") category: String? = null,
        @Query("_ts") cacheBust: Long? = null,
    ): ApiEnvelope<SeedListPayload>

    @GET("seeds/{id}")
    suspend fun getSeedDetail(@Path("id") id: Int): ApiEnvelope<SeedItem>

    /**
     * resource_platform and sort are non-null and always sent; platform is a separate, optional
     * filter that is left out when null.
     */
    @GET("resources")
    suspend fun getResources(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
        @Query("resource_platform") resourcePlatform: String = "bedrock",
        @Query("platform") platform: String? = null,
        @Query("version") version: String? = null,
        @Query("type") type: String? = null,
        @Query("q") keyword: String? = null,
        @Query("sort") sort: String = "updated_at",
        @Query("_ts") cacheBust: Long? = null,
    ): ApiEnvelope<PagedResponse<ResourceItem>>

    @GET("resource/{id}")
    suspend fun getResourceDetail(@Path("id") id: Int): ApiEnvelope<ResourceItem>

    /**
     * With a null authorization the header is omitted and the like is sent without credentials.
     */
    @POST("resource/{id}/like")
    suspend fun likeResource(
        @Path("id") id: Int,
        @Header("Authorization") authorization: String? = null,
    ): ApiEnvelope<LikeActionResponse>

    @POST("resource/{id}/download")
    suspend fun downloadResource(@Path("id") id: Int): ApiEnvelope<ResourceDownloadPayload>

    /**
     * Unlike the other list calls, the keyword goes in a search parameter rather than q.
     */
    @GET("skins")
    suspend fun getSkins(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
        @Query("search") keyword: String? = null,
        @Query("sort") sort: String = "created_at",
        @Query("_ts") cacheBust: Long? = null,
    ): ApiEnvelope<SkinPagedResponse>

    @GET("skins/{id}")
    suspend fun getSkinDetail(
        @Path("id") id: Int,
        @Header("Authorization") authorization: String? = null,
    ): ApiEnvelope<SkinDetailPayload>

    @POST("skins/{id}/like")
    suspend fun likeSkin(
        @Path("id") id: Int,
        @Header("Authorization") authorization: String? = null,
    ): ApiEnvelope<LikeActionResponse>

    @POST("skins/{id}/download")
    suspend fun downloadSkin(
        @Path("id") id: Int,
        @Header("Authorization") authorization: String? = null,
    ): ApiEnvelope<SkinDownloadPayload>

    /**
     * include_content and include_videos are integer flags, sent as 0 unless the caller passes
     * another number. Because authorization comes after the defaulted parameters, callers pass it
     * by name.
     */
    @GET("articles")
    suspend fun getArticles(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
        @Query("category") category: String? = null,
        @Query("community_subcategory") communitySubcategory: String? = null,
        @Query("user_id") userId: Int? = null,
        @Query("q") keyword: String? = null,
        @Query("include_content") includeContent: Int = 0,
        @Query("include_videos") includeVideos: Int = 0,
        @Query("exclude_category") excludeCategory: String? = null,
        @Query("_ts") cacheBust: Long? = null,
        @Header("Authorization") authorization: String? = null,
    ): ApiEnvelope<PagedResponse<ArticleItem>>

    /**
     * Page size defaults to 12 here, not 10; motion is sent as all unless the caller passes null,
     * which drops it.
     */
    @GET("wallpapers/mobile")
    suspend fun getMobileWallpapers(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 12,
        @Query("motion") motion: String? = "all",
        @Query("_ts") cacheBust: Long? = null,
    ): ApiEnvelope<WallpaperListPayload>

    @GET("wallpaper/{id}")
    suspend fun getWallpaperDetail(@Path("id") id: Int): ApiEnvelope<WallpaperDetailPayload>

    @GET("mobile/minecraft-dungeons-2")
    suspend fun getMinecraftDungeons2Topic(
        @Query("_ts") cacheBust: Long? = null,
    ): ApiEnvelope<MinecraftDungeons2Payload>

    @GET("app/latest")
    suspend fun getLatestAppRelease(): ApiEnvelope<AppReleaseInfo>

    /**
     * address is required and edition defaults to java, so both always appear in the query.
     */
    @GET("tools/server-status")
    suspend fun getServerStatus(
        @Query("address") address: String,
        @Query("edition") edition: String = "java",
    ): ApiEnvelope<ServerStatusPayload>

    /**
     * edition is always sent, all by default, while keyword and category are dropped when null.
     */
    @GET("tools/minecraft-commands")
    suspend fun getMinecraftCommands(
        @Query("q") keyword: String? = null,
        @Query("category") category: String? = null,
        @Query("edition") edition: String = "all",
    ): ApiEnvelope<CommandCatalogPayload>

    /**
     * noHelm is written as the text true or false, so no_helm=false is sent even by default;
     * direction is omitted when null.
     */
    @GET("tools/player-skin/render")
    suspend fun getPlayerSkinRender(
        @Query("identifier") identifier: String,
        @Query("render_type") renderType: String = "avatar",
        @Query("size") size: Int = 128,
        @Query("no_helm") noHelm: Boolean = false,
        @Query("direction") direction: String? = null,
    ): ApiEnvelope<PlayerSkinRenderPayload>

    /**
     * Call this on ApiClient.askService: on ApiClient.service the same request fails once no bytes
     * arrive for 15 seconds.
     */
    @POST("tools/ask")
    suspend fun askAiQuestion(
        @Body body: AiAskRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<AiAskPayload>

    /**
     * view is always sent, index by default.
     */
    @GET("encyclopedia/{type}")
    suspend fun getEncyclopediaIndex(
        @Path("type") type: String?,
        @Query("view") view: String = "index",
    ): ApiEnvelope<EncyclopediaIndexPayload>

    @GET("encyclopedia/{type}/{slug}")
    suspend fun getEncyclopediaDetail(
        @Path("type") type: String?,
        @Path("slug") slug: String?,
    ): ApiEnvelope<EncyclopediaDetailPayload>

    /**
     * The dashboard calls below take a non-null authorization, so callers must always supply a
     * header value.
     */
    @GET("dashboard/tickets")
    suspend fun getFeedbackTickets(@Header("Authorization") authorization: String): ApiEnvelope<FeedbackTicketListPayload>

    @POST("dashboard/tickets")
    suspend fun createFeedbackTicket(
        @Body body: FeedbackTicketCreateRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<FeedbackTicketDetailPayload>

    @GET("dashboard/tickets/{id}")
    suspend fun getFeedbackTicket(
        @Path("id") id: Int,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<FeedbackTicketDetailPayload>

    /**
     * Create, get and reply all decode the same detail payload type.
     */
    @POST("dashboard/tickets/{id}/replies")
    suspend fun replyFeedbackTicket(
        @Path("id") id: Int,
        @Body body: FeedbackTicketReplyRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<FeedbackTicketDetailPayload>

    @GET("dashboard/wallet")
    suspend fun getWallet(@Header("Authorization") authorization: String): ApiEnvelope<DiamondWalletPayload>

    @POST("dashboard/wallet/orders")
    suspend fun createWalletOrder(
        @Body body: DiamondOrderCreateRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<DiamondOrderPayload>

    /**
     * orderNo is a string path segment and is percent-encoded like any other path value.
     */
    @GET("dashboard/wallet/orders/{orderNo}")
    suspend fun getWalletOrderStatus(
        @Path("orderNo") orderNo: String,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<DiamondOrderStatusPayload>

    /**
     * The reply decodes into AppNotificationEnvelope, not ApiEnvelope. authorization follows the
     * defaulted paging parameters, so callers pass it by name.
     */
    @GET("dashboard/notifications")
    suspend fun getNotifications(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
        @Header("Authorization") authorization: String,
    ): AppNotificationEnvelope

    @POST("dashboard/notifications/read")
    suspend fun markNotificationRead(
        @Body request: NotificationReadRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<NotificationActionPayload>

    @POST("dashboard/notifications/read-all")
    suspend fun markAllNotificationsRead(@Header("Authorization") authorization: String): ApiEnvelope<NotificationActionPayload>

    @GET("dashboard/profile")
    suspend fun getProfile(@Header("Authorization") authorization: String): ApiEnvelope<ProfilePayload>

    @GET("dashboard/profile/avatar-skins")
    suspend fun getProfileAvatarSkins(@Header("Authorization") authorization: String): ApiEnvelope<ProfileAvatarSkinPayload>

    /**
     * Liked resources and liked skins are separate paged lists; the skin list decodes
     * PagedResponse of SkinItem, not the SkinPagedResponse that getSkins returns.
     */
    @GET("dashboard/likes/resources")
    suspend fun getLikedResources(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<PagedResponse<ResourceItem>>

    @GET("dashboard/likes/skins")
    suspend fun getLikedSkins(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<PagedResponse<SkinItem>>

    /**
     * Same endpoint as createArticleWithCover, but form-encoded. Here the cover goes as a string
     * field, not an uploaded file; a null subcategory or cover is left out.
     */
    @FormUrlEncoded
    @POST("articles")
    suspend fun createArticle(
        @Field("title") title: String,
        @Field("content") content: String,
        @Field("category") category: String,
        @Field("community_subcategory") communitySubcategory: String?,
        @Field("cover_image") coverImage: String?,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<ArticleCreatePayload>

    /**
     * Each named RequestBody becomes one form part carrying its own content type; coverImages
     * parts carry their names in their own headers, and an empty list sends no cover part.
     */
    @Multipart
    @POST("articles")
    suspend fun createArticleWithCover(
        @Part("title") title: RequestBody,
        @Part("content") content: RequestBody,
        @Part("category") category: RequestBody,
        @Part("community_subcategory") communitySubcategory: RequestBody?,
        @Part coverImages: List<MultipartBody.Part>,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<ArticleCreatePayload>

    /**
     * The reply is a DeleteActionPayload, not the article.
     */
    @DELETE("articles/{id}")
    suspend fun deleteArticle(
        @Path("id") id: Int,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<DeleteActionPayload>

    /**
     * Same path as getProfile, but a POST with a JSON body; both decode ProfilePayload.
     */
    @POST("dashboard/profile")
    suspend fun updateProfile(
        @Body body: ProfileUpdateRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<ProfilePayload>

    @POST("dashboard/profile/update-contact")
    suspend fun updateProfileContact(
        @Body body: ProfileContactUpdateRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<ProfilePayload>

    @POST("dashboard/profile/send-phone-code")
    suspend fun sendProfilePhoneCode(
        @Body body: ProfilePhoneCodeRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<ProfileCodeSendPayload>

    @POST("dashboard/profile/send-email-code")
    suspend fun sendProfileEmailCode(
        @Body body: ProfileEmailCodeRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<ProfileCodeSendPayload>

    /**
     * The header is optional here and is left out when null.
     */
    @GET("user/{id}")
    suspend fun getPublisherProfile(
        @Path("id") id: Int,
        @Header("Authorization") authorization: String? = null,
    ): ApiEnvelope<PublisherProfilePayload>

    /**
     * The leading slash makes Retrofit resolve this against the host root, so /api/v1/ is dropped
     * and the request goes to /api/comment.php?action=delete with comment_id as a form field. The
     * reply is a bare CommentDeleteResponse, not an ApiEnvelope.
     */
    @FormUrlEncoded
    @POST("/api/comment.php?action=delete")
    suspend fun deleteComment(
        @Field("comment_id") id: Int,
        @Header("Authorization") authorization: String,
    ): CommentDeleteResponse

    /**
     * Same root-relative script; the action is fixed in the path while the comment goes as a JSON
     * body.
     */
    @POST("/api/comment.php?action=post")
    suspend fun postComment(
        @Body request: PostCommentRequest,
        @Header("Authorization") authorization: String? = null,
    ): CommentPostResponse

    /**
     * action is an ordinary query parameter defaulting to load, so a caller can override it; type
     * and rel_id must be given, and page and per_page default to 1 and 20.
     */
    @GET("/api/comment.php")
    suspend fun getComments(
        @Query("action") action: String = "load",
        @Query("type") type: String,
        @Query("rel_id") id: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
        @Header("Authorization") authorization: String? = null,
    ): CommentListEnvelope

    /**
     * Same script with action=my; a header is required and the page size defaults to 20.
     */
    @GET("/api/comment.php")
    suspend fun getMyComments(
        @Query("action") action: String = "my",
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
        @Header("Authorization") authorization: String,
    ): UserCommentEnvelope

    /**
     * Ratings go to the same script with action=rate and may be sent without a header.
     */
    @POST("/api/comment.php?action=rate")
    suspend fun rateComment(
        @Body request: RateCommentRequest,
        @Header("Authorization") authorization: String? = null,
    ): RatingSubmitResponse

    @GET("games/minecraft-wordle/modes")
    suspend fun getMinecraftWordleModes(): ApiEnvelope<MinecraftWordleModesPayload>

    /**
     * Unlike the nullable _ts defaults above, this default is System.currentTimeMillis(). It is
     * evaluated on each call, so every puzzle request carries a fresh timestamp unless the caller
     * passes one.
     */
    @GET("games/minecraft-wordle/puzzle")
    suspend fun getMinecraftWordlePuzzle(
        @Query("mode") mode: String,
        @Query("type") type: String,
        @Query("client_id") clientId: String,
        @Query("_ts") cacheBust: Long = System.currentTimeMillis(),
    ): ApiEnvelope<MinecraftWordlePuzzlePayload>

    @GET("games/minecraft-wordle/practice-answer")
    suspend fun getMinecraftWordlePracticeAnswer(
        @Query("puzzle_id") puzzleId: String,
    ): ApiEnvelope<MinecraftWordlePracticeAnswerPayload>

    @GET("games/minecraft-wordle/previous-answer")
    suspend fun getMinecraftWordlePreviousAnswer(
        @Query("mode") mode: String,
    ): ApiEnvelope<MinecraftWordlePreviousAnswerPayload>

    /**
     * mode and q are required; the result count defaults to 12.
     */
    @GET("games/minecraft-wordle/suggest")
    suspend fun getMinecraftWordleSuggestions(
        @Query("mode") mode: String,
        @Query("q") query: String,
        @Query("limit") limit: Int = 12,
    ): ApiEnvelope<MinecraftWordleSuggestionPayload>

    /**
     * Guesses are posted without an Authorization header, unlike the leaderboard submit call
     * below.
     */
    @POST("games/minecraft-wordle/guess")
    suspend fun submitMinecraftWordleGuess(
        @Body body: MinecraftWordleGuessRequest,
    ): ApiEnvelope<MinecraftWordleGuessPayload>

    /**
     * The limit defaults to 100 and, as with the puzzle call, each call gets a fresh _ts.
     */
    @GET("games/minecraft-wordle/leaderboard")
    suspend fun getMinecraftWordleLeaderboard(
        @Query("mode") mode: String,
        @Query("period") period: String,
        @Query("limit") limit: Int = 100,
        @Query("_ts") cacheBust: Long = System.currentTimeMillis(),
    ): ApiEnvelope<MinecraftWordleLeaderboardPayload>

    @POST("games/minecraft-wordle/leaderboard-submit")
    suspend fun submitMinecraftWordleLeaderboard(
        @Body request: MinecraftWordleLeaderboardSubmitRequest,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<MinecraftWordleLeaderboardSubmitPayload>

    /**
     * category is optional and omitted when null.
     */
    @GET("mobile/rankings")
    suspend fun getMobileRankings(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 10,
        @Query("category") category: String? = null,
    ): ApiEnvelope<MobileRankingPayload>

    /**
     * idOrSlug is a string, so either form fits; it is percent-encoded, so a slug containing a
     * slash stays one segment.
     */
    @GET("article/{idOrSlug}")
    suspend fun getArticleDetail(
        @Path("idOrSlug") idOrSlug: String,
        @Header("Authorization") authorization: String? = null,
    ): ApiEnvelope<ArticleItem>

    /**
     * Likes use the singular article/{id} path, while creation and deletion use articles.
     */
    @POST("article/{id}/like")
    suspend fun likeArticle(
        @Path("id") id: Int,
        @Header("Authorization") authorization: String? = null,
    ): ApiEnvelope<LikeActionResponse>

    /**
     * Null parts (id, video, cover) are left out. The gallery list may be empty.
     */
    @Multipart
    @POST("resources")
    suspend fun createResourceSubmission(
        @Part("resource_id") resourceId: RequestBody?,
        @Part("title") title: RequestBody,
        @Part("description") description: RequestBody,
        @Part("type") type: RequestBody,
        @Part("download_links") downloadLinks: RequestBody,
        @Part("platform_ids") platformIds: RequestBody,
        @Part("video_url") videoUrl: RequestBody?,
        @Part coverImage: MultipartBody.Part?,
        @Part galleryImages: List<MultipartBody.Part>,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<ResourceSubmissionPayload>

    /**
     * The unnamed skinFile part must already carry its form-data name and filename; Retrofit adds
     * it as given.
     */
    @Multipart
    @POST("skins")
    suspend fun createSkinSubmission(
        @Part("name") name: RequestBody,
        @Part skinFile: MultipartBody.Part,
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<SkinSubmissionPayload>
}

/**
 * The app's one OkHttp client, on which every request passes the privacy-consent check, and the
 * Retrofit services on SITE_BASE + "/api/v1/". They follow the `weltevo.host` setting: built on
 * first use, and built again when the setting changes.
 */
object ApiClient {
    /**
     * Shared by every Clients instance. Unknown reply keys are skipped instead of failing the
     * decode. Other options keep their defaults, so a request property equal to its declared
     * default, such as an empty message list, is left out of the encoded JSON.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Volatile
    private var clients: Clients? = null

    /**
     * The constructor builds the client and both services at once. baseUrl must end with a slash
     * because Retrofit rejects one without; current() always appends /api/v1/.
     */
    private class Clients(val baseUrl: String) {
        /**
         * addInterceptor registers an application interceptor, which runs once per call, outside
         * OkHttp's own retries and redirects.
         */
        val httpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(PrivacyConsentNetworkInterceptor())
            .build()
        /**
         * Must stay below httpClient: property initializers run in declaration order, and if
         * service were declared first, httpClient would still be null here.
         */
        val service: ApiService = create(httpClient)

        // Shares the client's pool and consent check; only the read timeout is longer.
        val askService: ApiService =
            create(httpClient.newBuilder().readTimeout(ASK_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS).build())

        /**
         * Each call builds a separate Retrofit with the same base URL and converter; create
         * returns a proxy that turns ApiService calls into requests on the given client.
         */
        private fun create(client: OkHttpClient): ApiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
    }

    /** Opens the local store that the consent check reads. */
    fun initialize(context: Context) {
        // Builds no client; the clients come from current() on the first getter access.
        LocalDownloadStore.initialize(context)
    }

    /**
     * Each getter calls current(), so reading the property at each use picks up a changed base
     * URL; a reference kept from an earlier read keeps using the old clients.
     */
    val httpClient: OkHttpClient get() = current().httpClient
    val service: ApiService get() = current().service
    val askService: ApiService get() = current().askService

    private fun current(): Clients {
        // Recomputed on every access, so a change to SITE_BASE takes effect on the next getter
        // call.
        val baseUrl = "$SITE_BASE/api/v1/"
        // takeIf gives null when no set is stored or the stored one has another base URL; the
        // elvis branch then builds a new set and stores it.
        return clients?.takeIf { it.baseUrl == baseUrl } ?: Clients(baseUrl).also { clients = it }
    }
}
