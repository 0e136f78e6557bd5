package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.WallpaperItem
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Reference with no declaring class; invoking it passes the captured view model and detail state,
 * then the item, to WelteVoApp$openWallpaper.
 */
internal class WallpaperDetailOpenWallpaperReference(
    private val viewModel: MainViewModel,
    private val detail: MutableState<InAppDetail?>,
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "openWallpaper",
    "WelteVoApp\$openWallpaper(Lcom/weltevo/app/ui/MainViewModel;Landroidx/compose/runtime/MutableState;Lcom/weltevo/app/data/WallpaperItem;)V",
    0,
), Function1<WallpaperItem, Unit> {

    override fun invoke(item: WallpaperItem) {
        WelteVoAppKt.`WelteVoApp$openWallpaper`(viewModel, detail, item)
    }
}
