/*
 * Fills the scaffold's padded body with exactly one screen, chosen from a set of shared state
 * holders on every recomposition. An open in-app detail wins over everything and is shown with a
 * slide-and-scale transition. Without a detail, the current bottom tab, the content world and the
 * top inline mode pick a dedicated Home sub-screen or the Ranking screen. Most of these branches
 * are wrapped in a pull-to-refresh container that reloads through the view model. When no branch
 * matches, the horizontal pager of bottom tabs is shown. Callbacks write back into the same
 * holders, such as detailState, topInlineModeState and currentTabState, so the next recomposition
 * lands on a different branch.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.weltevo.app.data.AppReleaseInfo
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.ui.screen.AiAskToolScreen
import com.weltevo.app.ui.screen.AppDownloadTask
import com.weltevo.app.ui.screen.EncyclopediaScreen
import com.weltevo.app.ui.screen.ToolsHubScreen

import kotlinx.coroutines.CoroutineScope

/**
 * Implements a composable function of PaddingValues, so an instance can be passed wherever a
 * scaffold content lambda is expected. It keeps state holders rather than plain values and reads
 * their value only inside invoke. That keeps Compose tracking the reads, so any change to one of
 * them recomposes this content. The list states and the selected ranking page are created outside
 * this class, so scroll positions survive while their branch is out of composition.
 */
internal class WelteVoAppScaffoldContent(
    private val model: MainViewModel,
    private val scope: CoroutineScope,
    private val context: Context,
    private val uiState: State<MainUiState>,
    private val topInlineModeState: MutableState<TopInlineMode>,
    private val encyclopediaActiveTypeState: MutableState<String?>,
    private val encyclopediaActiveSlugState: MutableState<String?>,
    private val pagerTabs: List<BottomTab>,
    private val pagerState: PagerState,
    private val minecraftWordleViewModel: MinecraftWordleViewModel,
    private val detailState: MutableState<InAppDetail?>,
    private val currentTabState: MutableState<BottomTab>,
    private val contentWorldState: MutableState<ContentWorld>,
    private val diskCacheClearingState: MutableState<Boolean>,
    private val serverListState: LazyListState,
    private val seedListState: LazyListState,
    private val rankingSelectedPageState: MutableState<Int>,
    private val rankingModsListState: LazyListState,
    private val rankingMapsListState: LazyListState,
    private val rankingResourcePacksListState: LazyListState,
    private val rankingShadersListState: LazyListState,
    private val rankingSkinsListState: LazyListState,
    private val unlockedResourceDownloadIdState: MutableState<Int?>,
    private val homeListState: LazyListState,
    private val homeDiscoverVisibleCountState: MutableState<Int>,
    private val resourceListState: LazyListState,
    private val pendingRejectedResourceEditState: MutableState<ResourceItem?>,
    private val communityListState: LazyListState,
    private val pendingCommunityPublishAfterLoginState: MutableState<Boolean>,
    private val communityComposerOpenSignalState: MutableState<Int>,
    private val skinListState: LazyListState,
    private val myListState: LazyListState,
    private val downloadTasksState: MutableState<List<AppDownloadTask>>,
    private val notificationPermissionDenied: Boolean,
    private val privacyConsentDialogVisibleState: MutableState<Boolean>,
    private val onRequestNotificationPermission: () -> Unit,
    private val optionalServicesEnabledState: MutableState<Boolean>,
    private val pendingUpdateReleaseState: MutableState<AppReleaseInfo?>,
    private val minecraftWordleState: State<MinecraftWordleUiState>,
) : @Composable ((PaddingValues) -> Unit) {
    // The if/else-if chain is checked top to bottom and the first match wins, so the order is part
    // of the behaviour. For example, on Home with ContentWorld.MinecraftDungeons2, the Dungeons
    // topic is shown whatever topInlineMode holds. Ranking ignores topInlineMode entirely, because
    // every inline-mode branch also requires the Home tab.
    @Composable
    override fun invoke(inner: PaddingValues) {
        // Applying the scaffold's inner padding here keeps every branch clear of the scaffold's
        // bars. The branches themselves get a plain full-size box to work in.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner),
            contentAlignment = Alignment.TopStart,
        ) {
            // The detail is read once into a local, which smart-casts it to non-null.
            // AnimatedContent then keys its transition on this exact value.
            val currentDetail = detailState.value
            if (currentDetail != null) {
                // A new detail enters from the right edge, offset by its full width, while scaling
                // up from 0.96. The old one leaves to the left by a third of its width while
                // scaling to 0.985. For a 1080 px wide box, the new detail starts at x = +1080 and
                // the old one ends at x = -360. SizeTransform(clip = false) lets the scaled
                // content draw outside the box during the change. Each target is rendered by
                // building DetailContent from the shared holders and invoking it with this
                // AnimatedContent scope and the target detail. Setting detailState back to null
                // removes this whole branch, so closing a detail does not play this transition.
                AnimatedContent(
                    targetState = currentDetail,
                    transitionSpec = {
                        (
                            slideInHorizontally(animationSpec = AppMotion.contentEnterSlide) { fullWidth -> fullWidth } +
                                scaleIn(
                                    initialScale = 0.96f,
                                    animationSpec = AppMotion.contentEnterScale,
                                )
                        ) togetherWith (
                            slideOutHorizontally(animationSpec = AppMotion.contentExitSlide) { fullWidth -> -(fullWidth / 3) } +
                                scaleOut(
                                    targetScale = 0.985f,
                                    animationSpec = AppMotion.contentExitScale,
                                )
                        ) using SizeTransform(clip = false)
                    },
                    label = "detailSlideTransition",
                ) { targetDetail ->
                    DetailContent(
                        viewModel = model,
                        scope = scope,
                        context = context,
                        state = uiState,
                        unlockedResourceDownloadId = unlockedResourceDownloadIdState,
                        pagerTabs = pagerTabs,
                        pagerState = pagerState,
                        minecraftWordleViewModel = minecraftWordleViewModel,
                        detail = detailState,
                        topInlineMode = topInlineModeState,
                        currentTab = currentTabState,
                        downloadTasks = downloadTasksState,
                        diskCacheClearing = diskCacheClearingState,
                        pendingRejectedResourceEdit = pendingRejectedResourceEditState,
                        notificationPermissionDenied = notificationPermissionDenied,
                        privacyConsentDialogVisible = privacyConsentDialogVisibleState,
                        onRequestNotificationPermission = onRequestNotificationPermission,
                        optionalServicesEnabled = optionalServicesEnabledState,
                        pendingUpdateRelease = pendingUpdateReleaseState,
                        minecraftWordleState = minecraftWordleState,
                    )(this, targetDetail)
                }
            } else if (
                currentTabState.value == BottomTab.Home &&
                contentWorldState.value == ContentWorld.MinecraftDungeons2
            ) {
                // The refresh lambda is remembered with model as its key, so the container gets
                // the same instance across recompositions. A pull passes true to
                // loadMinecraftDungeons2Topic.
                AppPullRefreshContainer(
                    // The refresh indicator is only shown once content is already on screen
                    isRefreshing = uiState.value.minecraftDungeons2Loading && uiState.value.minecraftDungeons2Topic.topic.heroImage.isNotBlank(),
                    onRefresh = remember(model) { { model.loadMinecraftDungeons2Topic(true) } },
                ) {
                    // The topic content receives detailState. Any detail it writes moves this box
                    // into the first branch on the next recomposition.
                    DungeonsTopicContent(model = model, uiState = uiState, detailState = detailState)
                }
            } else if (currentTabState.value == BottomTab.Home && uiState.value.appAskEntryEnabled && topInlineModeState.value == TopInlineMode.Ask) {
                // The Ask screen needs appAskEntryEnabled as well as TopInlineMode.Ask. If the
                // flag is off while the mode is still Ask, none of the later Home checks match
                // Ask, Ranking and Tools do not apply, and the pager is shown instead. Loading,
                // messages and errors all come from uiState. Submit and clear go straight to the
                // view model.
                AiAskToolScreen(
                    loading = uiState.value.aiAskLoading,
                    messages = uiState.value.aiAskMessages,
                    errorMessage = uiState.value.aiAskErrorMessage,
                    onSubmitQuestion = remember(model) { { question: String -> model.submitAiAskQuestion(question) } },
                    onClearConversation = remember(model) { { model.clearAiAskConversation() } },
                )
            } else if (currentTabState.value == BottomTab.Home && topInlineModeState.value == TopInlineMode.Wallpaper) {
                // The indicator is shown only when a load is running and wallpapers are already
                // listed. An initial load into an empty list therefore does not show the pull
                // indicator.
                AppPullRefreshContainer(
                    isRefreshing = uiState.value.wallpaperLoading && uiState.value.wallpaperItems.isNotEmpty(),
                    onRefresh = remember(scope, context, model, uiState) {
                        {
                            // The reload runs through refreshWithClientCacheReset, together with
                            // the scope, diskCacheClearingState and context. The same wrapper is
                            // used by the Servers and Ranking refreshes.
                            refreshWithClientCacheReset(scope, diskCacheClearingState, context) {
                                // uiState is read when the lambda runs, not when it is remembered.
                                // A pull therefore reloads whichever wallpaperPage is current at
                                // that moment, with reset set to true and deviceType set to
                                // "static".
                                model.loadWallpaperFeed(
                                    uiState.value.wallpaperPage,
                                    deviceType = "static",
                                    reset = true,
                                )
                            }
                        }
                    },
                ) {
                    WallpaperContent(model = model, uiState = uiState, detailState = detailState)
                }
            } else if (currentTabState.value == BottomTab.Home && topInlineModeState.value == TopInlineMode.Encyclopedia) {
                // The selected entry type and slug live in the two MutableStates outside uiState.
                // The loaded indexes, loading flags, errors and the entry detail come from
                // uiState. Index loads forward the entry type and refresh flag unchanged to
                // loadEncyclopediaIndex. Opening an entry hands all the navigation holders to
                // openEncyclopediaEntry, so that function can change mode, tab, detail and
                // selection together.
                EncyclopediaScreen(
                    indexes = uiState.value.encyclopediaIndexes,
                    loadingTypes = uiState.value.encyclopediaLoadingTypes,
                    errorMessages = uiState.value.encyclopediaErrorMessages,
                    activeType = encyclopediaActiveTypeState.value,
                    activeSlug = encyclopediaActiveSlugState.value,
                    detailPayload = uiState.value.encyclopediaDetail,
                    detailLoading = uiState.value.encyclopediaDetailLoading,
                    detailError = uiState.value.encyclopediaDetailErrorMessage,
                    loadIndex = remember(model) { { entryType: String, refresh: Boolean -> model.loadEncyclopediaIndex(entryType, refresh) } },
                    openEntry = remember(topInlineModeState, pagerTabs, pagerState, scope, encyclopediaActiveTypeState, encyclopediaActiveSlugState, model) {
                        { entryType: String, entrySlug: String, title: String ->
                            openEncyclopediaEntry(
                                model = model,
                                pagerTabs = pagerTabs,
                                pagerState = pagerState,
                                scope = scope,
                                topInlineModeState = topInlineModeState,
                                detailState = detailState,
                                currentTabState = currentTabState,
                                activeTypeState = encyclopediaActiveTypeState,
                                activeSlugState = encyclopediaActiveSlugState,
                                entryType = entryType,
                                entrySlug = entrySlug,
                                title = title,
                            )
                        }
                    },
                    clearEntry = remember(encyclopediaActiveTypeState, encyclopediaActiveSlugState, model) {
                        {
                            // Clearing resets both type and slug, so a stale slug is never paired
                            // with a new type. It then drops the view model's loaded detail.
                            encyclopediaActiveTypeState.value = null
                            encyclopediaActiveSlugState.value = null
                            model.clearEncyclopediaDetail()
                        }
                    },
                )
            } else if (currentTabState.value == BottomTab.Home && topInlineModeState.value == TopInlineMode.Servers) {
                // The Servers refresh uses the general isRefreshing flag and refreshAll, exactly
                // as the Ranking branch does. Both screens therefore show the same refresh state.
                AppPullRefreshContainer(
                    isRefreshing = uiState.value.isRefreshing,
                    onRefresh = remember(scope, context, model) {
                        {
                            refreshWithClientCacheReset(scope, diskCacheClearingState, context) {
                                model.refreshAll()
                            }
                        }
                    },
                ) {
                    // Because serverListState comes from outside, the scroll position is kept when
                    // the user switches to another inline mode and back.
                    ServersContent(
                        listState = serverListState,
                        model = model,
                        uiState = uiState,
                        detailState = detailState,
                    )
                }
            } else if (currentTabState.value == BottomTab.Home && topInlineModeState.value == TopInlineMode.Seeds) {
                // As with wallpapers, the indicator appears only for a refresh over seeds that are
                // already shown. A pull reloads the library with reset set to true.
                AppPullRefreshContainer(
                    isRefreshing = uiState.value.seedLibrary.loading && uiState.value.seedLibrary.items.isNotEmpty(),
                    onRefresh = remember(model) { { model.loadSeeds(reset = true) } },
                ) {
                    SeedsContent(listState = seedListState, model = model, uiState = uiState, detailState = detailState)
                }
            } else if (currentTabState.value == BottomTab.Ranking) {
                // Ranking is shown here, outside the pager, whenever its tab is current and no
                // detail is open. The pager is not composed while this branch is active.
                AppPullRefreshContainer(
                    isRefreshing = uiState.value.isRefreshing,
                    onRefresh = remember(scope, context, model) {
                        {
                            refreshWithClientCacheReset(scope, diskCacheClearingState, context) {
                                model.refreshAll()
                            }
                        }
                    },
                ) {
                    // Each ranking category gets its own list state, plus the selected page state.
                    // Switching categories therefore returns each list to its own scroll position.
                    RankingContent(
                        selectedPageState = rankingSelectedPageState,
                        modListState = rankingModsListState,
                        mapListState = rankingMapsListState,
                        resourcePackListState = rankingResourcePacksListState,
                        shaderListState = rankingShadersListState,
                        skinListState = rankingSkinsListState,
                        model = model,
                        unlockedResourceDownloadIdState = unlockedResourceDownloadIdState,
                        uiState = uiState,
                        detailState = detailState,
                    )
                }
            } else if (currentTabState.value == BottomTab.Home && topInlineModeState.value == TopInlineMode.Tools) {
                // Each tool opener is remembered per context and runs its action through openTool.
                // The action sets detailState to the matching tool detail, so the next
                // recomposition shows that tool in the first branch with the slide transition.
                val openPlayerSkin = remember(context) {
                    { openTool(context) { detailState.value = InAppDetail.PlayerSkinTool } }
                }
                val openServerStatus = remember(context) {
                    { openTool(context) { detailState.value = InAppDetail.ServerStatusTool } }
                }
                // The commands tool sets its detail first and then requests the command list, with
                // edition set to "bedrock".
                val openMinecraftCommands = remember(context, model) {
                    { openTool(context) {
                        detailState.value = InAppDetail.MinecraftCommandsTool
                        model.loadMinecraftCommands(edition = "bedrock")
                    } }
                }
                val openLitematicReader = remember(context) {
                    { openTool(context) { detailState.value = InAppDetail.LitematicReaderTool } }
                }
                // Seeds is not opened as a detail. The inline mode is set to Seeds first, then
                // switchToTab moves to Home with false as its last argument, and finally
                // ensureSeedsLoaded runs. Together, Home plus Seeds selects the Seeds branch
                // above.
                val openSeeds = remember(topInlineModeState, pagerTabs, pagerState, scope, model) { {
                    topInlineModeState.value = TopInlineMode.Seeds
                    switchToTab(
                        pagerTabs,
                        pagerState,
                        scope,
                        detailState,
                        currentTabState,
                        BottomTab.Home,
                        false,
                    )
                    model.ensureSeedsLoaded()
                } }
                // The skin editor detail is created fresh on each call, because SkinEditorTool is
                // constructed with empty parentheses.
                val openSkinEditor = remember(context) {
                    { openTool(context) { detailState.value = InAppDetail.SkinEditorTool() } }
                }
                // The Wordle callback is built by wordleToolOpener from the Wordle view model,
                // detailState and context. It is rebuilt only when the context or the view model
                // changes.
                val wordleTool = remember(context, minecraftWordleViewModel) {
                    wordleToolOpener(
                        viewModel = minecraftWordleViewModel,
                        detailState = detailState,
                        context = context,
                    )
                }
                // The hub receives only the remembered callbacks. It gets no state, and every
                // navigation it triggers goes through them.
                ToolsHubScreen(
                    onOpenPlayerSkin = openPlayerSkin,
                    onOpenServerStatus = openServerStatus,
                    onOpenMinecraftCommands = openMinecraftCommands,
                    onOpenLitematicReader = openLitematicReader,
                    onOpenSeeds = openSeeds,
                    onOpenSkinEditor = openSkinEditor,
                    onOpenWordle = wordleTool,
                )
            } else {
                // The pager is the fallback when nothing above matches. beyondViewportPageCount =
                // 0 keeps off-screen neighbour pages from being composed ahead of time.
                // PagerSection receives each page index together with pagerTabs and the shared
                // holders, and user swiping is enabled.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                    beyondViewportPageCount = 0,
                    userScrollEnabled = true,
                ) { page ->
                    PagerSection(
                        page = page,
                        pagerTabs = pagerTabs,
                        scope = scope,
                        context = context,
                        model = model,
                        uiState = uiState,
                        diskCacheClearingState = diskCacheClearingState,
                        homeListState = homeListState,
                        homeDiscoverVisibleCountState = homeDiscoverVisibleCountState,
                        unlockedResourceDownloadIdState = unlockedResourceDownloadIdState,
                        minecraftWordleViewModel = minecraftWordleViewModel,
                        detailState = detailState,
                        resourceListState = resourceListState,
                        pendingRejectedResourceEditState = pendingRejectedResourceEditState,
                        communityListState = communityListState,
                        pendingCommunityPublishAfterLoginState = pendingCommunityPublishAfterLoginState,
                        pagerState = pagerState,
                        communityComposerOpenSignalState = communityComposerOpenSignalState,
                        currentTabState = currentTabState,
                        skinListState = skinListState,
                        myListState = myListState,
                    )
                }
            }
        }
    }

}
