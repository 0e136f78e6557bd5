package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.weltevo.app.data.WallpaperDetailPayload
import com.weltevo.app.data.WallpaperItem
import com.weltevo.app.ui.screen.AppDownloadTask
import com.weltevo.app.ui.screen.WallpaperScreensKt
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the wallpaper detail page, driving the [Composer] directly.
 */
internal class WallpaperDetailContent(
    private val viewModel: MainViewModel,
    private val topInlineMode: MutableState<TopInlineMode>,
    private val pagerTabs: List<BottomTab>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val state: State<MainUiState>,
    private val context: Context,
    private val detail: MutableState<InAppDetail?>,
    private val currentTab: MutableState<BottomTab>,
    private val downloadTasks: MutableState<List<AppDownloadTask>>,
) : Function2<Composer, Int, Unit> {

    /**
     * Emits the wallpaper detail screen. Each callback sits in its own replace group, so it is
     * rebuilt only when its own keys change and is otherwise reused across recompositions.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(
            composer,
            "C2759@141636L15,2760@141710L159,2764@141924L188,2768@142175L31,2755@141338L902:WelteVoApp.kt#12dyh9",
        )
        // Low two bits equal to 2 while the composer is skipping means no input changed, so the
        // whole group is skipped.
        if (changed and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    314580223,
                    changed,
                    -1,
                    "com.weltevo.app.ui.WelteVoApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WelteVoApp.kt:2755)",
                )
            }
            val detailLoading = WelteVoAppKt.`WelteVoApp$lambda$24`(state).detailLoading
            val detailPayload: WallpaperDetailPayload? = WelteVoAppKt.`WelteVoApp$lambda$24`(state).detailWallpaper
            val authRequired = !WelteVoAppKt.`WelteVoApp$lambda$24`(state).authToken.isNullOrBlank()

            composer.startReplaceGroup(-994105059)
            sourceInformation(composer, "CC(remember):WelteVoApp.kt#9igjgp")
            val requestDownloadChanged = composer.changedInstance(viewModel)
            var requestDownloadValue = composer.rememberedValue()
            // Composer.Empty marks the first composition, when this slot holds no stored value
            // yet.
            if (requestDownloadChanged || requestDownloadValue == Composer.Empty) {
                requestDownloadValue =
                    WallpaperDetailOpenWallpaperReference(
                        viewModel = viewModel,
                        detail = detail,
                    )
                composer.updateRememberedValue(requestDownloadValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onDetailRequestDownload = requestDownloadValue as Function1<WallpaperItem, Unit>
            composer.endReplaceGroup()

            composer.startReplaceGroup(-994102547)
            sourceInformation(composer, "CC(remember):WelteVoApp.kt#9igjgp")
            // Rebuilt whenever any of these five keys changes. If none changes, the stored lambda
            // keeps the captures it was created with.
            val backChanged =
                composer.changed(topInlineMode) or composer.changedInstance(pagerTabs) or
                    composer.changed(pagerState) or composer.changedInstance(scope) or
                    composer.changedInstance(viewModel)
            var backValue = composer.rememberedValue()
            if (backChanged || backValue == Composer.Empty) {
                // The WelteVoApp$lambda$33 call with null runs before navigation. Mask 128 sets bit
                // 7, so the passed false is replaced by that parameter's default.
                backValue = {
                    WelteVoAppKt.`WelteVoApp$lambda$33`(detail, null)
                    WelteVoAppKt.`WelteVoApp$openWallpaperCollection$default`(
                        pagerTabs,
                        pagerState,
                        scope,
                        viewModel,
                        topInlineMode,
                        detail,
                        currentTab,
                        false,
                        128,
                        null,
                    )
                }
                composer.updateRememberedValue(backValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onDetailBack = backValue as Function0<Unit>
            composer.endReplaceGroup()

            composer.startReplaceGroup(-994095670)
            sourceInformation(composer, "CC(remember):WelteVoApp.kt#9igjgp")
            val loginChanged =
                composer.changedInstance(viewModel) or composer.changedInstance(pagerTabs) or
                    composer.changed(pagerState) or composer.changedInstance(scope)
            var loginValue = composer.rememberedValue()
            if (loginChanged || loginValue == Composer.Empty) {
                // Prompts for login, then switches to the Mine tab. Mask 64 sets bit 6, so the
                // trailing false is replaced by that parameter's default.
                loginValue = {
                    viewModel.promptWallpaperDownloadLogin()
                    WelteVoAppKt.`WelteVoApp$switchToTab$default`(
                        pagerTabs,
                        pagerState,
                        scope,
                        detail,
                        currentTab,
                        BottomTab.Mine,
                        false,
                        64,
                        null,
                    )
                }
                composer.updateRememberedValue(loginValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onDetailLogin = loginValue as Function0<Unit>
            composer.endReplaceGroup()

            composer.startReplaceGroup(-994087795)
            sourceInformation(composer, "CC(remember):WelteVoApp.kt#9igjgp")
            // State and context are keyed here as well, so a new state holder or context yields a
            // new download reference.
            val downloadChanged =
                composer.changed(state) or composer.changedInstance(viewModel) or
                    composer.changedInstance(pagerTabs) or composer.changedInstance(scope) or
                    composer.changed(pagerState) or composer.changedInstance(context)
            var downloadValue = composer.rememberedValue()
            if (downloadChanged || downloadValue == Composer.Empty) {
                downloadValue =
                    WallpaperDetailDownloadReference(
                        viewModel = viewModel,
                        context = context,
                        state = state,
                        pagerTabs = pagerTabs,
                        scope = scope,
                        detail = detail,
                        currentTab = currentTab,
                        pagerState = pagerState,
                        downloadTasks = downloadTasks,
                    )
                composer.updateRememberedValue(downloadValue)
            }
            // Kept as a raw Function2 because the suspend reference takes the item plus a
            // continuation.
            val onDetailDownload = downloadValue as Function2<*, *, *>
            composer.endReplaceGroup()

            // The final 0 marks every argument's change state as unknown, so the screen compares
            // each argument itself.
            WallpaperScreensKt.WallpaperDetailScreen(
                detailLoading,
                detailPayload,
                authRequired,
                onDetailRequestDownload,
                onDetailBack,
                onDetailLogin,
                onDetailDownload,
                composer,
                0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
