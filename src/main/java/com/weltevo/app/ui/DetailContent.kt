/*
 * Renders the in-app detail page that the app is currently showing. A DetailContent instance holds
 * the shared state handles, the view models and the pager. Calling it with an InAppDetail picks
 * the screen for that page type. Each screen's callbacks forward to MainViewModel or
 * MinecraftWordleViewModel, or they navigate by writing the shared `detail` and `currentTab`
 * states. Most pages sit inside AppPullRefreshContainer, and their refresh lambdas read the
 * current ids from `state` at the moment the user pulls. Where a callback opens a page, it sets
 * `detail` first and then asks the view model to load that page's data.
 */
package com.weltevo.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.weltevo.app.MainActivity
import com.weltevo.app.data.AppReleaseInfo
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.ui.screen.AppDownloadTask
import com.weltevo.app.ui.screen.FeedbackScreen
import com.weltevo.app.ui.screen.LitematicReaderToolScreen
import com.weltevo.app.ui.screen.MinecraftCommandsToolScreen
import com.weltevo.app.ui.screen.MinecraftWordleGameScreen
import com.weltevo.app.ui.screen.MinecraftWordleHubScreen
import com.weltevo.app.ui.screen.MinecraftWordleLeaderboardScreen
import com.weltevo.app.ui.screen.MinecraftWordleRulesScreen
import com.weltevo.app.ui.screen.MyArticlesScreen
import com.weltevo.app.ui.screen.MyLikesScreen
import com.weltevo.app.ui.screen.MyPublishedResourcesScreen
import com.weltevo.app.ui.screen.MyPublishedSkinsScreen
import com.weltevo.app.ui.screen.MySecurityScreen
import com.weltevo.app.ui.screen.MyWalletScreen
import com.weltevo.app.ui.screen.PlayerSkinToolScreen
import com.weltevo.app.ui.screen.SeedMapToolScreen
import com.weltevo.app.ui.screen.ServerStatusToolScreen
import com.weltevo.app.ui.screen.SkinEditorToolScreen
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every dependency the detail screens need, so that each recomposition is one call to
 * `invoke`. The MutableState fields are shared with the caller, so writing `detail`, `currentTab`,
 * `downloadTasks` or `pendingRejectedResourceEdit` here changes app-wide navigation and UI state.
 * `state` and `minecraftWordleState` are read with `.value` both during composition and inside
 * callbacks. Reads during composition drive recomposition. Reads inside a callback see the values
 * current when the callback fires.
 */
internal class DetailContent(
    private val viewModel: MainViewModel,
    private val scope: CoroutineScope,
    private val context: Context,
    private val state: State<MainUiState>,
    private val unlockedResourceDownloadId: MutableState<Int?>,
    private val pagerTabs: List<BottomTab>,
    private val pagerState: PagerState,
    private val minecraftWordleViewModel: MinecraftWordleViewModel,
    private val diskCacheClearing: MutableState<Boolean>,
    private val detail: MutableState<InAppDetail?>,
    private val currentTab: MutableState<BottomTab>,
    private val downloadTasks: MutableState<List<AppDownloadTask>>,
    private val topInlineMode: MutableState<TopInlineMode>,
    private val pendingRejectedResourceEdit: MutableState<ResourceItem?>,
    private val notificationPermissionDenied: Boolean,
    private val privacyConsentDialogVisible: MutableState<Boolean>,
    private val onRequestNotificationPermission: () -> Unit,
    private val optionalServicesEnabled: MutableState<Boolean>,
    private val pendingUpdateRelease: MutableState<AppReleaseInfo?>,
    private val minecraftWordleState: State<MinecraftWordleUiState>,
) {

    /**
     * Draws one detail page. Each branch reads `state.value` fields while composing, so the page
     * recomposes when those fields change. Its callbacks are wrapped in `remember` so they keep
     * one identity across recompositions until one of their keys changes. Callbacks that read
     * `state.value` inside their body get the latest UI state when invoked, even though `state` is
     * captured once.
     */
    @Composable
    operator fun invoke(target: AnimatedContentScope, detailPage: InAppDetail) {
                // Branches for page types that carry data use `is` checks and can read that data
                // through `detailPage`. Branches for single-object pages such as MyLikes or
                // Settings compare by equality. As written, the `when` is used as a statement, so
                // a page type with no branch here renders nothing.
                when (detailPage) {
                    is InAppDetail.Seed -> {
                        // The seed indicator shows only while a reload runs and a seed detail is
                        // already loaded. On the first open, `detail` is still null, so the
                        // spinner stays off even though `detailLoading` is true.
                        AppPullRefreshContainer(
                            isRefreshing = state.value.seedLibrary.detailLoading && state.value.seedLibrary.detail != null,
                            onRefresh = remember(viewModel, detailPage) { {
                                // Unlike the other pages, the seed refresh uses the id from the
                                // `detailPage` itself and calls the view model directly rather
                                // than going through refreshWithClientCacheReset. The lambda is
                                // re-created when `detailPage` changes, so it never reloads a
                                // previously shown seed.
                                viewModel.loadSeedDetail(detailPage.id)
                                viewModel.loadSeedComments(detailPage.id, 1)
                            } }
                        ) {
                            SeedDetailContent(viewModel, detailPage, context, state).Content()
                        }
                    }
                    is InAppDetail.Resource -> {
                        // The resource page's spinner follows the shared `detailLoading` flag,
                        // which the wallpaper, server, skin and article pages also use.
                        AppPullRefreshContainer(
                            isRefreshing = state.value.detailLoading,
                            onRefresh = remember(scope, context, state, viewModel) { {
                                // The reload runs as the final block passed to
                                // refreshWithClientCacheReset, along with `scope`, the
                                // `diskCacheClearing` flag and `context`.
                                refreshWithClientCacheReset(scope, diskCacheClearing, context) {
                                    // The id comes from the resource already loaded in `state`,
                                    // not from `detailPage`. If no resource is loaded yet, the
                                    // pull loads nothing. When an id is present, the detail and
                                    // page 1 of its comments are requested together.
                                    state.value.detailResource?.id?.let {
                                        viewModel.loadResourceDetail(it)
                                        viewModel.loadResourceComments(it, 1)
                                    }
                                }
                            } }
                        ) {
                            ResourceDetailContent(viewModel, unlockedResourceDownloadId, state, scope, pagerState, pagerTabs, context, detail, currentTab, downloadTasks)()
                        }
                    }
                    is InAppDetail.Wallpaper -> {
                        AppPullRefreshContainer(
                            isRefreshing = state.value.detailLoading,
                            onRefresh = remember(scope, context, state, viewModel) { {
                                refreshWithClientCacheReset(scope, diskCacheClearing, context) {
                                    // Only a positive wallpaper id triggers loadWallpaperDetail.
                                    // An id of 0, a negative id or a missing wallpaper makes the
                                    // pull a no-op. This page reloads no comments.
                                    state.value.detailWallpaper?.wallpaper?.id?.takeIf { it > 0 }?.let(viewModel::loadWallpaperDetail)
                                }
                            } }
                        ) {
                            WallpaperDetailContent(viewModel, topInlineMode, pagerTabs, pagerState, scope, state, context, detail, currentTab, downloadTasks)()
                        }
                    }
                    is InAppDetail.Server -> {
                        AppPullRefreshContainer(
                            isRefreshing = state.value.detailLoading,
                            onRefresh = remember(scope, context, state, viewModel) { {
                                refreshWithClientCacheReset(scope, diskCacheClearing, context) {
                                    // Prefer the listing id, fall back to the server id.
                                    val id = state.value.detailServer?.server?.id?.takeIf { it > 0 }
                                        ?: state.value.detailServer?.server?.serverId?.takeIf { it > 0 }
                                    // For example, a server with `id` 0 and `serverId` 17 reloads
                                    // detail and page 1 of comments for 17. If both are 0 or
                                    // absent, `id` is null and nothing is requested.
                                    id?.let {
                                        viewModel.loadServerDetail(it)
                                        viewModel.loadServerComments(it, 1)
                                    }
                                }
                            } }
                        ) {
                            WelteVoAppServerDetailContent(state, viewModel)()
                        }
                    }
                    is InAppDetail.Skin -> {
                        AppPullRefreshContainer(
                            isRefreshing = state.value.detailLoading,
                            onRefresh = remember(scope, context, state, viewModel) { {
                                refreshWithClientCacheReset(scope, diskCacheClearing, context) {
                                    // Skin refresh mirrors the resource case. It uses the id of
                                    // the skin already held in `state`, and when that id exists it
                                    // reloads the detail and page 1 of its comments.
                                    state.value.detailSkin?.id?.let {
                                        viewModel.loadSkinDetail(it)
                                        viewModel.loadSkinComments(it, 1)
                                    }
                                }
                            } }
                        ) {
                            SkinDetailContent(viewModel, context, scope, state, detail, downloadTasks)()
                        }
                    }
                    is InAppDetail.Article -> {
                        AppPullRefreshContainer(
                            isRefreshing = state.value.detailLoading,
                            onRefresh = remember(scope, context, state, viewModel) { {
                                refreshWithClientCacheReset(scope, diskCacheClearing, context) {
                                    val article = state.value.detailArticle
                                    // The detail is looked up by slug, falling back to the numeric
                                    // id as text. A slug of "" with id 42 gives "42". A null
                                    // article gives "", so no detail load is made.
                                    val slug = article?.slug?.ifBlank { article?.id?.toString().orEmpty() }.orEmpty()
                                    val articleId = article?.id
                                    // The two loads are independent. With a blank slug the
                                    // comments can still reload by id, and with a null id only the
                                    // detail reloads.
                                    if (slug.isNotBlank()) viewModel.loadArticleDetail(slug)
                                    if (articleId != null) viewModel.loadArticleComments(articleId, 1)
                                }
                            } }
                        ) {
                            WelteVoAppArticleDetailContent(viewModel, unlockedResourceDownloadId, state, detail)()
                        }
                    }
                    is InAppDetail.Publisher -> {
                        AppPullRefreshContainer(
                            isRefreshing = state.value.publisherLoading,
                            onRefresh = remember(scope, context, state, viewModel) { {
                                refreshWithClientCacheReset(scope, diskCacheClearing, context) {
                                    // The publisher page reloads only when the loaded profile has
                                    // a user id above zero. Its spinner uses `publisherLoading`,
                                    // not `detailLoading`.
                                    state.value.publisherProfile?.user?.id?.takeIf { it > 0 }?.let(viewModel::loadPublisherProfile)
                                }
                            } }
                        ) {
                            WelteVoAppPublisherProfileContent(viewModel, unlockedResourceDownloadId, state, detail)()
                        }
                    }
                    InAppDetail.MyLikes -> {
                        // The likes list is not wrapped in a pull-to-refresh container. It shows
                        // whatever liked resources and skins `state` already holds.
                        MyLikesScreen(
                            resources = state.value.likedResources,
                            skins = state.value.likedSkins,
                            loading = state.value.mySocialLoading,
                            onResourceClick = remember(viewModel, unlockedResourceDownloadId) { { resource ->
                                unlockedResourceDownloadId.value = null
                                // `unlockedResourceDownloadId` was reset to null just before this
                                // line, so a value left from an earlier page is not seen by the
                                // resource opened here. Then `detail` switches to the resource
                                // page, and its detail and first comment page are requested.
                                detail.value = InAppDetail.Resource(resource.id)
                                viewModel.loadResourceDetail(resource.id)
                                viewModel.loadResourceComments(resource.id, 1)
                            } },
                            onSkinClick = remember(viewModel) { { skin ->
                                detail.value = InAppDetail.Skin(skin.id)
                                // Opening a liked skin switches `detail` to the skin page and then
                                // loads the skin and page 1 of its comments. This matches the
                                // order used by the other skin entry points.
                                viewModel.loadSkinDetail(skin.id)
                                viewModel.loadSkinComments(skin.id, 1)
                            } }
                        )
                    }
                    InAppDetail.MyArticles -> {
                        // The article list pages through `myArticlesPage` and
                        // `myArticlesTotalPages`. The previous and next callbacks read both values
                        // from `state` at click time, so they use the page that was last loaded.
                        MyArticlesScreen(
                            articles = state.value.myArticles,
                            auditStatus = state.value.myArticleAuditStatus,
                            loading = state.value.myArticlesLoading,
                            page = state.value.myArticlesPage,
                            totalPages = state.value.myArticlesTotalPages,
                            total = state.value.myArticlesTotal,
                            onOpen = remember(viewModel) { { article ->
                                detail.value = InAppDetail.Article(article.slug.takeIf { it.isNotBlank() } ?: article.id.toString())
                                // The same key rule as the refresh applies here. A non-blank slug
                                // is used as is. Otherwise the id is converted to text, and that
                                // key goes into both the InAppDetail.Article and the load call,
                                // while comments load by numeric id.
                                viewModel.loadArticleDetail(article.slug.takeIf { it.isNotBlank() } ?: article.id.toString())
                                viewModel.loadArticleComments(article.id, 1)
                            } },
                            onPrevious = remember(viewModel, state) { {
                                // Pages are 1-based. On page 1, `previous` is 0, so the click does
                                // nothing.
                                val previous = state.value.myArticlesPage - 1
                                if (previous >= 1) viewModel.loadMyArticles(previous)
                            } },
                            onNext = remember(viewModel, state) { {
                                // On page 3 of 3, `next` is 4 and nothing loads. With
                                // `myArticlesTotalPages` at 0, no next page is ever requested.
                                val next = state.value.myArticlesPage + 1
                                if (next <= state.value.myArticlesTotalPages) viewModel.loadMyArticles(next)
                            } }
                        )
                    }
                    InAppDetail.MyPublishedResources -> {
                        // The published resources and skins lists both read from
                        // `publisherProfile`. When no profile is loaded they show empty lists,
                        // because `orEmpty()` is applied.
                        MyPublishedResourcesScreen(
                            loading = state.value.publisherLoading,
                            resources = state.value.publisherProfile?.resources.orEmpty(),
                            onOpen = remember(viewModel, unlockedResourceDownloadId) { { resource ->
                                unlockedResourceDownloadId.value = null
                                detail.value = InAppDetail.Resource(resource.id)
                                viewModel.loadResourceDetail(resource.id)
                                viewModel.loadResourceComments(resource.id, 1)
                            } },
                            onEdit = remember(pagerTabs, pagerState, scope) { { resource ->
                                pendingRejectedResourceEdit.value = resource
                                // Editing leaves the detail view. The resource was first stored in
                                // `pendingRejectedResourceEdit`, then `detail` is cleared, and
                                // switchToTab moves the pager to the Resource tab.
                                detail.value = null
                                // switchToTab receives the same `detail` and `currentTab` states
                                // that this class writes, so the tab change and the cleared detail
                                // act on one shared navigation state.
                                switchToTab(pagerTabs, pagerState, scope, detail, currentTab, BottomTab.Resource)
                            } }
                        )
                    }
                    InAppDetail.MyPublishedSkins -> {
                        MyPublishedSkinsScreen(
                            loading = state.value.publisherLoading,
                            skins = state.value.publisherProfile?.skins.orEmpty(),
                            onOpen = remember(viewModel) { {
                                // `it` is the clicked skin. It is opened the same way as from the
                                // likes list.
                                detail.value = InAppDetail.Skin(it.id)
                                viewModel.loadSkinDetail(it.id)
                                viewModel.loadSkinComments(it.id, 1)
                            } }
                        )
                    }
                    InAppDetail.MyWallet -> {
                        // The wallet page shows balance, packages and the active order from
                        // `state`. Its refresh calls loadWallet with `force = true` through
                        // refreshWithClientCacheReset. The payment link of an order is handed to
                        // openExternalUrl with `context`.
                        MyWalletScreen(
                            points = state.value.walletPoints,
                            pointsDisplay = state.value.walletPointsDisplay,
                            paymentNote = state.value.walletPaymentNote,
                            canPurchase = state.value.walletPurchaseEnabled,
                            purchaseDisabledReason = state.value.walletPurchaseDisabledReason,
                            packages = state.value.walletPackages,
                            isRefreshing = state.value.walletLoading,
                            loading = state.value.walletPurchaseLoading,
                            activeOrder = state.value.walletActiveOrder,
                            onRefresh = remember(scope, context, viewModel) { { refreshWithClientCacheReset(scope, diskCacheClearing, context) { viewModel.loadWallet(force = true) } } },
                            onPurchasePackage = remember(viewModel) { { packageId -> viewModel.createWalletOrder(packageId) } },
                            onCheckOrderStatus = remember(viewModel) { { orderNo -> viewModel.checkWalletOrderStatus(orderNo) } },
                            onDismissOrder = remember(viewModel) { { viewModel.dismissWalletOrder() } },
                            onOpenPayment = remember(context) { { paymentUrl -> openExternalUrl(context, paymentUrl) } }
                        )
                    }
                    InAppDetail.MySecurity -> {
                        // The security page forwards every edit to the view model. WeChat binding
                        // needs `context` to be a MainActivity, because requestWechatLogin takes
                        // an activity. With any other context, a short toast is shown instead.
                        // After deleting the account, the completion callback clears `detail`,
                        // which closes this page.
                        MySecurityScreen(
                            user = state.value.authUser,
                            codeSending = state.value.profileCodeSending,
                            saving = state.value.profileUpdating,
                            usernameChangeQuotaMax = state.value.usernameChangeQuotaMax,
                            usernameChangeQuotaUsed = state.value.usernameChangeQuotaUsed,
                            usernameChangeQuotaRemaining = state.value.usernameChangeQuotaRemaining,
                            usernameChangeAllowed = state.value.usernameChangeAllowed,
                            wechatLoginEnabled = state.value.wechatLoginEnabled,
                            wechatLoginBound = state.value.wechatLoginBound,
                            wechatLoginLoading = state.value.wechatLoginLoading,
                            accountDeleting = state.value.accountDeleting,
                            onSendPhoneCode = remember(viewModel) { { phone -> viewModel.sendProfilePhoneCode(phone) } },
                            onSendEmailCode = remember(viewModel) { { email -> viewModel.sendProfileEmailCode(email) } },
                            onSaveContact = remember(viewModel) { { email, phone, emailCode, phoneCode -> viewModel.updateProfileContact(email, phone, emailCode, phoneCode) } },
                            onSaveBasic = remember(viewModel) { { username, nickname -> viewModel.updateProfileBasic(username, nickname) } },
                            onBindWechat = remember(context, viewModel) { {
                                (context as? MainActivity)?.let { activity ->
                                    viewModel.requestWechatLogin(activity, bind = true)
                                } ?: Toast.makeText(context, "当前页面无法打开微信", Toast.LENGTH_SHORT).show()
                            } },
                            onDeleteAccount = remember(viewModel) { { password, wechat ->
                                viewModel.deleteAccount(password, wechat) { detail.value = null }
                            } }
                        )
                    }
                    InAppDetail.Feedback -> {
                        // Feedback tickets are loaded, selected, replied to, closed and created
                        // only through view model calls. Going back from a ticket calls
                        // clearFeedbackTicket instead of changing `detail`.
                        FeedbackScreen(
                            user = state.value.authUser,
                            tickets = state.value.feedbackTickets,
                            activeTicket = state.value.feedbackTicket,
                            loading = state.value.feedbackLoading,
                            submitting = state.value.feedbackSubmitting,
                            onRefresh = remember(viewModel) { { viewModel.loadFeedbackTickets() } },
                            onSelect = remember(viewModel) { { ticket -> viewModel.selectFeedbackTicket(ticket) } },
                            onBack = remember(viewModel) { { viewModel.clearFeedbackTicket() } },
                            onReply = remember(viewModel) { { ticketId, content, attachments -> viewModel.replyFeedback(ticketId, content, attachments) } },
                            onClose = remember(viewModel) { { ticketId -> viewModel.closeFeedbackTicket(ticketId) } },
                            onCreate = remember(viewModel) { { subject, message, priority -> viewModel.createFeedbackTicket(subject, message, priority) } }
                        )
                    }
                    is InAppDetail.Policy -> {
                        // The set of two slugs turns refresh off for those policy pages. For
                        // "privacy-policy" the spinner never shows, while for any other slug it
                        // follows `detailLoading`.
                        AppPullRefreshContainer(
                            isRefreshing = detailPage.slug !in setOf("privacy-policy", "terms-of-service") && state.value.detailLoading,
                            onRefresh = remember(scope, context, viewModel, detailPage) { {
                                // The same slug check is repeated at pull time. For the two
                                // excluded slugs the pull does nothing, and for any other slug it
                                // calls loadSitePage with that slug.
                                if (detailPage.slug !in setOf("privacy-policy", "terms-of-service")) {
                                    refreshWithClientCacheReset(scope, diskCacheClearing, context) {
                                        viewModel.loadSitePage(detailPage.slug)
                                    }
                                }
                            } }
                        ) {
                            DetailPageContent(detailPage, state)()
                        }
                    }
                    InAppDetail.Notifications -> {
                        // The notifications spinner uses `notificationLoading`, and a pull reloads
                        // `notificationPage` as read at pull time. If the user is on page 2, page
                        // 2 is reloaded rather than page 1.
                        AppPullRefreshContainer(
                            isRefreshing = state.value.notificationLoading,
                            onRefresh = remember(scope, context, viewModel, state) { {
                                refreshWithClientCacheReset(scope, diskCacheClearing, context) {
                                    viewModel.loadNotifications(state.value.notificationPage)
                                }
                            } }
                        ) {
                            NotificationsPageContent(pagerTabs, pagerState, scope, state, viewModel, topInlineMode, context, detail, currentTab)()
                        }
                    }
                    InAppDetail.Settings -> {
                        // The settings spinner follows the global `isRefreshing` flag. A pull
                        // calls refreshAll inside refreshWithClientCacheReset.
                        AppPullRefreshContainer(
                            isRefreshing = state.value.isRefreshing,
                            onRefresh = remember(scope, context, viewModel) { {
                                refreshWithClientCacheReset(scope, diskCacheClearing, context) {
                                    viewModel.refreshAll()
                                }
                            } }
                        ) {
                            AppSettingsContent(notificationPermissionDenied, viewModel, scope, context, privacyConsentDialogVisible, onRequestNotificationPermission, state, diskCacheClearing, optionalServicesEnabled, pendingUpdateRelease, detail)
                        }
                    }
                    InAppDetail.DownloadManager -> {
                        // The downloads spinner is fixed at false, so it never shows. A pull hands
                        // `scope` and the shared `downloadTasks` state to refreshDownloads.
                        AppPullRefreshContainer(
                            isRefreshing = false,
                            onRefresh = remember(scope) { { refreshDownloads(scope, downloadTasks) } }
                        ) {
                            DownloadsContent(viewModel, context, scope, downloadTasks, detail)
                        }
                    }
                    InAppDetail.PlayerSkinTool -> {
                        // The player skin tool sends its five inputs straight to
                        // generatePlayerSkin and shows the preview or error from `state`. The
                        // open-image handler, a PlayerSkinOpenAction, is built once per `context`.
                        PlayerSkinToolScreen(
                            loading = state.value.playerSkinLoading,
                            result = state.value.playerSkinPreview,
                            errorMessage = state.value.playerSkinErrorMessage,
                            onGenerate = remember(viewModel) { { identifier, renderType, view, canvas, uuid -> viewModel.generatePlayerSkin(identifier, renderType, view, canvas, uuid) } },
                            onClear = remember(viewModel) { { viewModel.clearPlayerSkinResult() } },
                            onOpenImage = remember(context) { PlayerSkinOpenAction(context) }
                        )
                    }
                    InAppDetail.MinecraftCommandsTool -> {
                        // The commands tool makes a new view model query for each search, category
                        // and edition change that the screen reports, and shows the results from
                        // `state`.
                        MinecraftCommandsToolScreen(
                            loading = state.value.commandLoading,
                            categories = state.value.commandCategories,
                            commands = state.value.commandItems,
                            errorMessage = state.value.commandErrorMessage,
                            onQuery = remember(viewModel) { { search, category, edition -> viewModel.loadMinecraftCommands(search, category, edition) } }
                        )
                    }
                    InAppDetail.ServerStatusTool -> {
                        // The server status tool passes the address and edition to
                        // loadServerStatus, and onClear resets the result through the view model.
                        ServerStatusToolScreen(
                            loading = state.value.serverStatusLoading,
                            result = state.value.serverStatusResult,
                            errorMessage = state.value.serverStatusErrorMessage,
                            onQuery = remember(viewModel) { { address, edition -> viewModel.loadServerStatus(address, edition) } },
                            onClear = remember(viewModel) { { viewModel.clearServerStatusResult() } }
                        )
                    }
                    InAppDetail.LitematicReaderTool -> LitematicReaderToolScreen()
                    // The seed map's back action clears `detail`, which leaves the detail view
                    // entirely.
                    InAppDetail.SeedMapTool -> SeedMapToolScreen(onBack = remember { { detail.value = null } })
                    is InAppDetail.SkinEditorTool -> {
                        // The skin editor gets its launch data from the page and may return to a
                        // skin page.
                        SkinEditorToolScreen(
                            launch = detailPage.launch,
                            onBack = remember(detailPage) {
                                {
                                    // With a `returnSkinId`, back reopens that skin page but does
                                    // not call the skin loaders. Without one, `detail` becomes
                                    // null and the detail view closes.
                                    detail.value = detailPage.returnSkinId?.let { InAppDetail.Skin(it) }
                                }
                            }
                        )
                    }
                    InAppDetail.MinecraftWordleHub -> {
                        // The Wordle screens read `minecraftWordleState`, not the main `state`.
                        val wordleState = minecraftWordleState.value
                        MinecraftWordleHubScreen(
                            modes = wordleState.modes,
                            loading = wordleState.modesLoading,
                            message = wordleState.modesMessage,
                            onReload = remember(minecraftWordleViewModel) { { minecraftWordleViewModel.loadModes(force = true) } },
                            onStart = remember(minecraftWordleViewModel) { { mode, practice ->
                                detail.value = InAppDetail.MinecraftWordleGame(mode, practice)
                                // `detail` is switched to the game page before startGame runs, so
                                // the game screen is already shown while the game is created.
                                minecraftWordleViewModel.startGame(mode, practice)
                            } },
                            onLeaderboard = remember(minecraftWordleViewModel) { { mode ->
                                detail.value = InAppDetail.MinecraftWordleLeaderboard(mode)
                                // The hub always opens the leaderboard on the "weekly" period.
                                minecraftWordleViewModel.loadLeaderboard(mode, "weekly")
                            } },
                            onRules = remember { { detail.value = InAppDetail.MinecraftWordleRules } }
                        )
                    }
                    is InAppDetail.MinecraftWordleGame -> {
                        // The game page reads the game from the Wordle state, and the token and
                        // user from the main `state`.
                        val wordleState = minecraftWordleState.value
                        val currentUser = state.value.authUser
                        // The displayed nickname falls back to the username. A user with nickname
                        // "  " and username "steve" shows "steve", and a null user gives "".
                        MinecraftWordleGameScreen(
                            game = wordleState.game,
                            authToken = state.value.authToken,
                            nickname = currentUser?.nickname?.takeIf { it.isNotBlank() } ?: currentUser?.username.orEmpty(),
                            onCreateGame = remember(minecraftWordleViewModel, detailPage) { { minecraftWordleViewModel.startGame(detailPage.mode, detailPage.practiceMode) } },
                            onInputChange = remember(minecraftWordleViewModel) {
                                // This and the following callbacks implement the Kotlin function
                                // types as anonymous objects. Each is remembered once per Wordle
                                // view model and forwards one game action unchanged.
                                object : (String) -> Unit {
                                    override fun invoke(value: String) {
                                        minecraftWordleViewModel.updateInput(value)
                                    }
                                }
                            },
                            onRetry = remember(minecraftWordleViewModel) {
                                object : () -> Unit {
                                    override fun invoke() {
                                        minecraftWordleViewModel.retry()
                                    }
                                }
                            },
                            onKeyboard = remember(minecraftWordleViewModel) {
                                object : (String) -> Unit {
                                    override fun invoke(key: String) {
                                        minecraftWordleViewModel.applyKeyboardKey(key)
                                    }
                                }
                            },
                            onHint = remember(minecraftWordleViewModel) {
                                object : (String) -> Unit {
                                    override fun invoke(hintType: String) {
                                        minecraftWordleViewModel.useHint(hintType)
                                    }
                                }
                            },
                            onQuit = remember(minecraftWordleViewModel) {
                                object : () -> Unit {
                                    override fun invoke() {
                                        minecraftWordleViewModel.quitGame()
                                    }
                                }
                            },
                            onSkipRound = remember(minecraftWordleViewModel) {
                                object : () -> Unit {
                                    override fun invoke() {
                                        minecraftWordleViewModel.skipRound()
                                    }
                                }
                            },
                            onSubmitGuess = remember(minecraftWordleViewModel) {
                                object : () -> Unit {
                                    override fun invoke() {
                                        minecraftWordleViewModel.submitGuess()
                                    }
                                }
                            },
                            onNext = remember(minecraftWordleViewModel) {
                                object : () -> Unit {
                                    override fun invoke() {
                                        minecraftWordleViewModel.nextRound()
                                    }
                                }
                            },
                            onSubmitScore = remember(minecraftWordleViewModel, state) { {
                                val user = state.value.authUser
                                // The token and name are re-read at submit time with the same
                                // fallback as the displayed nickname, so a login or profile change
                                // made during the game is used.
                                minecraftWordleViewModel.submitScore(state.value.authToken, user?.nickname?.takeIf { it.isNotBlank() } ?: user?.username.orEmpty())
                            } },
                            onMenu = remember(pagerTabs, pagerState, scope) {
                                object : () -> Unit {
                                    override fun invoke() {
                                        // The menu action leaves the game entirely. It clears
                                        // `detail`, then switchToTab moves to the Mine tab.
                                        detail.value = null
                                        switchToTab(pagerTabs, pagerState, scope, detail, currentTab, BottomTab.Mine)
                                    }
                                }
                            },
                            onShowLeaderboard = remember(detailPage, minecraftWordleViewModel) {
                                object : () -> Unit {
                                    override fun invoke() {
                                        // remember is keyed on detailPage, so the callback always
                                        // uses the current game's mode.
                                        // returnToGame = true marks this leaderboard as opened from a
                                        // running game rather than from the hub.
                                        detail.value = InAppDetail.MinecraftWordleLeaderboard(detailPage.mode, returnToGame = true)
                                        // The leaderboard opened from the game uses the "weekly"
                                        // period, like the hub.
                                        minecraftWordleViewModel.loadLeaderboard(detailPage.mode, "weekly")
                                    }
                                }
                            }
                        )
                    }
                    is InAppDetail.MinecraftWordleLeaderboard -> {
                        val wordleState = minecraftWordleState.value
                        // The leaderboard screen chooses its own mode and period and passes both
                        // straight to loadLeaderboard. The `returnToGame` flag of the page is not
                        // read here.
                        MinecraftWordleLeaderboardScreen(
                            modes = wordleState.modes,
                            leaderboard = wordleState.leaderboard,
                            onLoad = remember(minecraftWordleViewModel) { { mode, period -> minecraftWordleViewModel.loadLeaderboard(mode, period) } }
                        )
                    }
                    // The rules page takes no state or callbacks from this class.
                    InAppDetail.MinecraftWordleRules -> MinecraftWordleRulesScreen()
                }
    }
}
