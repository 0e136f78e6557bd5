package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Opens what a notification's [link] points at ([notificationLinkDetail] decides): the linked
 * resource, skin or article as the detail page, loading it; the message centre; the resource or
 * skin tab, or the discover feed, for the list links "/resources", "/skins" and "/articles"; any
 * other web address in the browser.
 */
internal fun openNotificationLink(
    viewModel: MainViewModel,
    detail: MutableState<InAppDetail?>,
    pagerTabs: List<BottomTab>,
    pagerState: PagerState,
    scope: CoroutineScope,
    currentTab: MutableState<BottomTab>,
    topInlineMode: MutableState<TopInlineMode>,
    context: Context,
    link: String,
) {
    val target = notificationLinkDetail(link)
    when (target) {
        InAppDetail.Notifications -> viewModel.loadNotifications(1)
        null -> {
            val path = notificationLinkPath(link)
            // A list link leaves the page it was tapped on for the tab.
            if (path in listOf(listOf("resources"), listOf("skins"), listOf("articles"))) detail.value = null
            when (path) {
                listOf("resources") -> switchToTab(pagerTabs, pagerState, scope, detail, currentTab, BottomTab.Resource)
                listOf("skins") -> switchToTab(pagerTabs, pagerState, scope, detail, currentTab, BottomTab.Skin)
                listOf("articles") -> {
                    topInlineMode.value = TopInlineMode.Discover
                    switchToTab(pagerTabs, pagerState, scope, detail, currentTab, BottomTab.Home)
                }
                else -> if (link.trim().startsWith("http")) openExternalUrl(context, link.trim())
            }
            return
        }
        else -> viewModel.loadDetailPage(target)
    }
    detail.value = target
}
