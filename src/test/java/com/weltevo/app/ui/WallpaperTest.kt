/*
 * Tests the wallpaper gallery and detail composables in a bare ComponentActivity, keeping the
 * state holders the app shell would pass as fields the tests can read. setUp prepares the managed
 * downloader and a fresh view model. It then composes either the detail or the gallery, depending
 * on detail and topInlineMode, calls openWallpaperCollection to switch to wallpaper mode and waits
 * for the first wallpaper. The tests page the gallery, open a detail, and check both the
 * logged-out download redirect and a logged-in managed download.
 */
package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.AppManagedDownloader
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.signIn
import com.weltevo.app.ui.screen.AppDownloadTask
import com.weltevo.app.waitForText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class WallpaperTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    /**
     * Read again on each use, so it always reflects the activity's current composition.
     */
    private val ui get() = activity.compose
    private val tabs = BottomTab.entries.toList()
    /**
     * Starts outside wallpaper mode, so the gallery appears only after openWallpaperCollection
     * switches it.
     */
    private val topInlineMode = mutableStateOf(TopInlineMode.Discover)
    private val detail = mutableStateOf<InAppDetail?>(null)
    /**
     * Starts on Resource, so the test can see openWallpaperCollection move it to Home.
     */
    private val currentTab = mutableStateOf(BottomTab.Resource)
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        resetStubWithConsent()
        // The managed downloader is set up before any test starts a download through it.
        AppManagedDownloader.initialize(context)
        model = MainViewModel()
        val scope = CoroutineScope(Dispatchers.Main)
        // Assigned inside the composition, so it can only be read after the content has been
        // composed.
        lateinit var pagerState: PagerState
        // Hosted as the app shell does: an open wallpaper detail covers Home's wallpaper mode.
        activity.setContent {
            pagerState = rememberPagerState { tabs.size }
            val state = model.uiState.collectAsState()
            if (detail.value is InAppDetail.Wallpaper) {
                // The trailing call runs the composable that WallpaperDetailContent returns.
                WallpaperDetailContent(model, topInlineMode, tabs, pagerState, scope, state, activity, detail, currentTab, mutableStateOf(emptyList<AppDownloadTask>()))()
            } else if (topInlineMode.value == TopInlineMode.Wallpaper) {
                WallpaperContent(model, state, detail)
            }
        }
        // Runs the first composition so pagerState is assigned before it is passed on below.
        idle()
        openWallpaperCollection(tabs, pagerState, scope, model, topInlineMode, detail, currentTab)
        ui.waitForText("像素森林")
    }

    @Test
    fun galleryShowsOnlyStaticWallpapersAndPagesForwardAndBack() {
        // The twelve static wallpapers expected on the first page.
        val firstPage = listOf("像素森林", "末地星空", "樱花村庄", "雪山日出", "海底神殿", "沙漠金字塔", "下界要塞", "蘑菇岛", "竹林小屋", "珊瑚礁", "雨夜灯塔", "峡谷落日")
        assertEquals(BottomTab.Home, currentTab.value)
        assertTrue(firstPage.all(ui::shows) && ui.shows("第 1 / 2 页"))
        // Animated wallpapers never appear, and 冰原极光 is held back for page two.
        assertTrue(listOf("流动岩浆", "飘雪小镇", "冰原极光").none(ui::shows))

        ui.click("下一页")
        ui.waitForText("第 2 / 2 页")
        // Page two shows its own items and none of page one.
        assertTrue(ui.shows("冰原极光") && ui.shows("花海风车") && !ui.shows("像素森林"))

        ui.click("上一页")
        ui.waitForText("第 1 / 2 页")
        assertTrue(firstPage.all(ui::shows) && !ui.shows("冰原极光"))
    }

    @Test
    fun detailShowsTheStubsInfoAndALoggedOutDownloadAsksToLogIn() {
        ui.click("像素森林")
        ui.waitForText("方块树林间洒下的清晨阳光。")
        // Type, motion, size and downloads; then the related static wallpapers.
        assertTrue(listOf("手机壁纸", "静态壁纸", "1080×2340", "下载量", "137", "更多同类壁纸", "末地星空", "海底神殿").all(ui::shows))
        // The animated wallpaper is left out of the related list.
        assertTrue(!ui.shows("流动岩浆"))

        ui.click("登录后下载")
        // A logged-out download sets the login message, switches to the Mine tab and closes the
        // detail.
        assertEquals("请先登录账号，登录后才可下载原始壁纸。", model.uiState.value.errorMessage)
        assertEquals(BottomTab.Mine, currentTab.value)
        assertNull(detail.value)
    }

    @Test
    fun loggedInDownloadStartsAManagedDownloadOfTheOriginalFile() {
        model.signIn()
        ui.click("像素森林")
        ui.waitForText("下载原始壁纸")

        ui.click("下载原始壁纸")
        // The wallpaper opened here is item 1; the test waits for its download row to reach status
        // 4 before reading it.
        idleUntil { queryAppDownloads().any { it.itemType == "wallpaper" && it.itemId == 1 && it.status == 4 } }
        // The managed download points at the stub's original file path.
        assertEquals("/uploads/wallpapers/1.png", queryAppDownloads().first { it.itemType == "wallpaper" }.sourceUrl)
    }
}
