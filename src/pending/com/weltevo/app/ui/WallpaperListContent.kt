package com.weltevo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.weltevo.app.data.WallpaperItem
import com.weltevo.app.ui.screen.WallpaperScreensKt

/**
 * Content of the wallpaper list page, driving the [Composer] directly.
 */
internal class WallpaperListContent(
    private val viewModel: MainViewModel,
    private val state: State<MainUiState>,
    private val detail: MutableState<InAppDetail?>,
) : Function2<Composer, Int, Unit> {

    /**
     * Emits the wallpaper list with its paging callbacks. Each callback is keyed only on the view
     * model instance.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(
            composer,
            "C2179@99737L15,2180@99799L35,2181@99881L35,2174@99399L547:WelteVoApp.kt#12dyh9",
        )
        // Skipped whole only when the low two bits equal 2 and the composer is skipping.
        if (changed and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -980697360,
                    changed,
                    -1,
                    "com.weltevo.app.ui.WelteVoApp.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WelteVoApp.kt:2174)",
                )
            }
            val wallpaperLoading = WelteVoAppKt.`WelteVoApp$lambda$24`(state).wallpaperLoading
            val wallpaperItems: List<WallpaperItem> = WelteVoAppKt.`WelteVoApp$lambda$24`(state).wallpaperItems
            val wallpaperPage = WelteVoAppKt.`WelteVoApp$lambda$24`(state).wallpaperPage
            val wallpaperTotalPages = WelteVoAppKt.`WelteVoApp$lambda$24`(state).wallpaperTotalPages

            composer.startReplaceGroup(24612926)
            sourceInformation(composer, "CC(remember):WelteVoApp.kt#9igjgp")
            val openChanged = composer.changedInstance(viewModel)
            var openValue = composer.rememberedValue()
            // Created on first composition or when the view model instance changes. Otherwise the
            // stored reference is reused, so the list screen receives the same object.
            if (openChanged || openValue == Composer.Empty) {
                openValue =
                    WallpaperListOpenWallpaperReference(
                        viewModel = viewModel,
                        detail = detail,
                    )
                composer.updateRememberedValue(openValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onOpenWallpaper = openValue as Function1<WallpaperItem, Unit>
            composer.endReplaceGroup()

            composer.startReplaceGroup(24614930)
            sourceInformation(composer, "CC(remember):WelteVoApp.kt#9igjgp")
            val prevChanged = composer.changedInstance(viewModel)
            var prevValue = composer.rememberedValue()
            if (prevChanged || prevValue == Composer.Empty) {
                prevValue = { viewModel.goWallpaperPrevPage() }
                composer.updateRememberedValue(prevValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onPrevPage = prevValue as Function0<Unit>
            composer.endReplaceGroup()

            composer.startReplaceGroup(24617554)
            sourceInformation(composer, "CC(remember):WelteVoApp.kt#9igjgp")
            val nextChanged = composer.changedInstance(viewModel)
            var nextValue = composer.rememberedValue()
            if (nextChanged || nextValue == Composer.Empty) {
                nextValue = { viewModel.goWallpaperNextPage() }
                composer.updateRememberedValue(nextValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onNextPage = nextValue as Function0<Unit>
            composer.endReplaceGroup()

            // The final 0 marks every argument's change state as unknown, so the screen compares
            // each argument itself.
            WallpaperScreensKt.WallpaperListScreen(
                wallpaperLoading,
                wallpaperItems,
                wallpaperPage,
                wallpaperTotalPages,
                onOpenWallpaper,
                onPrevPage,
                onNextPage,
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
