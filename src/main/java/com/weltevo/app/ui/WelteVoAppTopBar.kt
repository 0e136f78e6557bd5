/*
 * Draws the app's top bar from Compose state that the caller owns, and draws no bar at all for two
 * full-screen tool details. The title slot hands all its state to WelteVoAppTopBarTitle. The
 * navigation slot shows a back arrow when a detail is open or an encyclopedia entry is shown, and
 * a menu button otherwise. The actions slot shows share for four detail kinds and a notification
 * button when no detail is open. Clicks only write to the passed state holders, call the view
 * model or open the drawer, so the caller recomposes from those changes.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WelteVoAppTopBar(
    private val detail: MutableState<InAppDetail?>,
    private val topInlineMode: MutableState<TopInlineMode>,
    private val pagerTabs: List<BottomTab>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val contentWorld: MutableState<ContentWorld>,
    private val currentTab: MutableState<BottomTab>,
    private val encyclopediaActiveSlug: MutableState<String?>,
    private val minecraftWordleState: State<MinecraftWordleUiState>,
    private val mainState: State<MainUiState>,
    private val encyclopediaActiveType: MutableState<String?>,
    private val viewModel: MainViewModel,
    private val drawerState: DrawerState,
    private val shareDialogVisible: MutableState<Boolean>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    internal fun WelteVoAppTopBar() {
        // Returning before TopAppBar emits nothing, so the skin editor tool gets no top bar.
        if (detail.value is InAppDetail.SkinEditorTool) {
            return
        }
        // The seed map tool is matched by equality rather than by type, and it also gets no bar.
        if (detail.value == InAppDetail.SeedMapTool) {
            return
        }
        TopAppBar(
            title = {
                WelteVoAppTopBarTitle(
                    topInlineMode,
                    pagerTabs,
                    pagerState,
                    scope,
                    detail,
                    contentWorld,
                    currentTab,
                    encyclopediaActiveSlug,
                    minecraftWordleState,
                    mainState,
                )
            },
            navigationIcon = {
                val encyclopediaDetailSlugForBack =
                    detail.value == null &&
                        contentWorld.value == ContentWorld.Minecraft &&
                        currentTab.value == BottomTab.Home &&
                        topInlineMode.value == TopInlineMode.Encyclopedia &&
                        encyclopediaActiveSlug.value != null
                when {
                    // This branch is checked first. The encyclopedia branch also requires a null
                    // detail, so the two never overlap.
                    detail.value != null ->
                        TopNavAction(iconAsset = null, label = "返回", isBackArrow = true) {
                            navigateBackFromDetail(detail)
                        }
                    // This is true only when all five conditions hold, for example Minecraft
                    // world, Home tab, Encyclopedia inline mode and a non-null slug.
                    encyclopediaDetailSlugForBack ->
                        TopNavAction(iconAsset = null, label = "返回", isBackArrow = true) {
                            // Clearing type and slug makes encyclopediaDetailSlugForBack false on
                            // the next recomposition, so the menu button comes back.
                            encyclopediaActiveType.value = null
                            encyclopediaActiveSlug.value = null
                            // The view model drops its loaded entry as well, so stale detail data
                            // is not kept behind the cleared slug.
                            viewModel.clearEncyclopediaDetail()
                        }
                    else ->
                        TopNavAction(iconAsset = "menu.svg", label = "菜单") {
                            // DrawerState.open suspends while it animates, so it runs in the
                            // supplied coroutine scope rather than in the click callback.
                            scope.launch { drawerState.open() }
                        }
                }
            },
            actions = {
                when (detail.value) {
                    is InAppDetail.Resource ->
                        TopNavAction(iconAsset = "share.svg", label = "分享") {
                            // The share dialog is drawn elsewhere from this flag. Resource, Skin,
                            // Server and Article all set it the same way.
                            shareDialogVisible.value = true
                        }
                    is InAppDetail.Skin ->
                        TopNavAction(iconAsset = "share.svg", label = "分享") {
                            shareDialogVisible.value = true
                        }
                    is InAppDetail.Server ->
                        TopNavAction(iconAsset = "share.svg", label = "分享") {
                            shareDialogVisible.value = true
                        }
                    is InAppDetail.Article ->
                        TopNavAction(iconAsset = "share.svg", label = "分享") {
                            shareDialogVisible.value = true
                        }
                    // Only the root screens reach here. Other details, including Notifications
                    // itself, fall to else and show no action.
                    null -> {
                        // An unread count of 3 shows the dot, while 0 hides it.
                        val hasUnread = mainState.value.notificationUnreadCount > 0
                        TopNavAction(
                            iconAsset = "message.svg",
                            label = "消息提醒",
                            hasUnreadDot = hasUnread,
                        ) {
                            // Setting the detail makes this bar switch to a back arrow. Then the
                            // view model is asked to load notifications with argument 1.
                            detail.value = InAppDetail.Notifications
                            viewModel.loadNotifications(1)
                        }
                    }
                    else -> Unit
                }
            },
            colors =
                TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainer,
                    titleContentColor = MaterialTheme.colorScheme.onSurface,
                ),
        )
    }

}
