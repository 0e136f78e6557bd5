package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.data.WallpaperItem
import com.weltevo.app.ui.screen.AppDownloadTask
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend reference to WelteVoApp$startManagedWallpaperDownload. Arity 2 counts the item plus the
 * continuation. The nine captured values come first, in the order of the JVM signature. The
 * target's result, including the suspension marker, is returned as is, so no extra state machine
 * wraps it.
 */
internal class WallpaperDetailDownloadReference(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val state: State<MainUiState>,
    private val pagerTabs: List<BottomTab>,
    private val scope: CoroutineScope,
    private val detail: MutableState<InAppDetail?>,
    private val currentTab: MutableState<BottomTab>,
    private val pagerState: PagerState,
    private val downloadTasks: MutableState<List<AppDownloadTask>>,
) : suspend (WallpaperItem) -> Unit,
    FunctionReferenceImpl(
        2,
        Intrinsics.Kotlin::class.java,
        "startManagedWallpaperDownload",
        "WelteVoApp\$startManagedWallpaperDownload(Lcom/weltevo/app/ui/MainViewModel;Landroid/content/Context;Landroidx/compose/runtime/State;Ljava/util/List;Lkotlinx/coroutines/CoroutineScope;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/foundation/pager/PagerState;Landroidx/compose/runtime/MutableState;Lcom/weltevo/app/data/WallpaperItem;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0,
    ) {

    // The target takes the continuation explicitly, so it is handed through unchanged.
    override suspend fun invoke(item: WallpaperItem) =
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            WelteVoAppKt.`WelteVoApp$startManagedWallpaperDownload`(
                viewModel,
                context,
                state,
                pagerTabs,
                scope,
                detail,
                currentTab,
                pagerState,
                downloadTasks,
                item,
                continuation,
            )
        }
}
