/*
 * Tests MainViewModel without any UI against the stub server. The tests check how a refresh fills
 * the Home lists and rankings, that a new model shows the cached home when an endpoint fails, and
 * that a second detail fetch is answered by the cache. setUp clears the home_payload cache so each
 * test's first load starts from the server. Each wait polls the model's uiState until the loads it
 * needs have finished.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.idleUntil
import com.weltevo.app.readyModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.deleteCachesByPrefix("home_payload")
    }

    @Test
    fun refreshAllFillsHomeListsAndRankingsFromTheServer() {
        // readyModel returns a model ready for the explicit refreshAll call below.
        val model = readyModel()
        model.refreshAll()
        // The rankings being filled and isRefreshing being false mark the end of the refresh.
        idleUntil { model.uiState.value.run { rankingData.maps.items.isNotEmpty() && !isRefreshing } }
        val state = model.uiState.value
        assertEquals(listOf("像素材质", "村庄跑酷", "空岛生存", "更多工具", "柔和光影"), state.home.resources.map { it.title })
        // The latest resources are the same list as Home's.
        assertEquals(state.home.resources, state.latestResources)
        // The resource list follows the default "hot" sort; servers rank by votes.
        assertEquals(listOf("更多工具", "空岛生存", "柔和光影", "村庄跑酷", "像素材质"), state.downloadResources.map { it.title })
        assertEquals(listOf("起床战争乐园", "方块生存服", "新手村"), state.servers.map { it.name })
        // Only one server is recommended.
        assertEquals(listOf("方块生存服"), state.recommendedServers.map { it.name })
        assertEquals(listOf("樱花少女", "蓝衣骑士", "苦力怕"), state.searchSkins.map { it.name })
        assertEquals(state.searchSkins, state.latestSkins)
        assertEquals(listOf("地下城 2 首支预告公布", "1.21.50 更新速览", "我的空岛基地", "新手生存指南"), state.latestArticles.map { it.title })
        assertEquals(listOf("1.21.50 更新速览"), state.discoverPinnedArticles.map { it.title })
        assertEquals(listOf("空岛生存", "村庄跑酷"), state.rankingData.maps.items.map { it.title })
        assertEquals(listOf("樱花少女", "蓝衣骑士", "苦力怕"), state.rankingData.skins.items.map { it.name })
        assertEquals("<p>欢迎来到麦块迷</p>", state.appAnnouncementHtml)
    }

    @Test
    fun nextModelShowsTheCachedHomeAndKeepsItWhenAnEndpointFails() {
        // The first model's load writes home_payload to the cache, and the wait below makes sure
        // it is stored before the endpoint is made to fail.
        val first = MainViewModel()
        idleUntil { LocalDownloadStore.getCache("home_payload") != null }
        // A failing servers endpoint makes the second model's load fail.
        StubServer.failing += "servers"
        val second = MainViewModel()
        idleUntil { second.uiState.value.errorMessage != null }
        val state = second.uiState.value
        // The failed load sets the error message and clears isLoading, yet home, the discover feed
        // and the announcement still equal the first model's.
        assertEquals("加载失败，请稍后重试", state.errorMessage)
        assertEquals(false, state.isLoading)
        assertEquals(first.uiState.value.home, state.home)
        assertEquals(first.uiState.value.discoverFeedArticles, state.discoverFeedArticles)
        assertEquals(first.uiState.value.appAnnouncementHtml, state.appAnnouncementHtml)
    }

    @Test
    fun detailFetchedTwiceWithinTheHourComesFromTheCache() = runBlocking {
        val model = MainViewModel()
        // The detail is cached under the resource kind and id 3, and the lambda only runs to fetch
        // it when the cache cannot answer.
        suspend fun load() = model.loadDetailThroughCache("resource", 3, ResourceItem.serializer()) {
            model.repository.fetchResourceDetail(3)
        }
        assertEquals("更多工具", load()?.title)
        StubServer.failing += "resource/3"
        // The endpoint now fails, so this second result can only have come from the cache filled
        // by the first call.
        assertEquals("更多工具", load()?.title)
    }
}
