/*
 * Builds a plain Robolectric ComponentActivity and sets as its content the scaffold body that
 * WelteVoApp draws between its bars, so tests can reach screens without navigating the app. Only
 * model, mode and detail come from the caller; every other argument is a fresh list state or a
 * fixed value.
 */
package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * Shows the app's scaffold content (what WelteVoApp draws between its bars) on a plain activity, with
 * [model], Home in [mode] and [detail] open: for the jobs that no entry of the built app leads to.
 */
internal fun showScaffoldContent(model: MainViewModel, mode: TopInlineMode, detail: InAppDetail? = null): ActivityController<ComponentActivity> {
    val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    val activity = controller.get()
    // Ranking is left out, and the pager's page count is taken from this same list so the two
    // agree.
    val tabs = BottomTab.entries.filter { it != BottomTab.Ranking }
    // A new Wordle view model of its own, not shared with any activity.
    val wordle = MinecraftWordleViewModel()
    fun list() = LazyListState()
    fun <T> state(value: T) = mutableStateOf(value)
    activity.setContent {
        val pagerState = rememberPagerState { tabs.size }
        val scope = rememberCoroutineScope()
        val uiState = model.uiState.collectAsState()
        val wordleState = wordle.uiState.collectAsState()
        // remember keeps the body that WelteVoAppScaffoldContent returns across recompositions. It
        // is then invoked with zero padding, since no bars surround it.
        remember {
            WelteVoAppScaffoldContent(
                model, scope, activity, uiState, state(mode), state(null), state(null), tabs, pagerState, wordle, state(detail),
                state(BottomTab.Home), state(ContentWorld.Minecraft), state(false), list(), list(), state(0), list(), list(), list(),
                list(), list(), state(null), list(), state(10), list(), state(null), list(), state(false), state(0), list(), list(),
                state(emptyList()), false, state(false), {}, state(true), state(null), wordleState,
            )
        }(PaddingValues())
    }
    // Returned so that the caller controls the activity's lifecycle.
    return controller
}
