/*
 * Drives the encyclopedia from Home's top bar through the index, entry pages, related entries and
 * error recovery. setUp clears cached details, launches the app and opens the index; the
 * total-count text confirms the index has loaded before any test starts. tearDown ends the
 * activity after each test.
 */
package com.weltevo.app.ui

import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.clickExactly
import com.weltevo.app.compose
import com.weltevo.app.end
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.launchMainActivity
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.texts
import com.weltevo.app.waitForText
import com.weltevo.stub.StubServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class EncyclopediaTest {
    private lateinit var app: ActivityController<MainActivity>
    /**
     * The root is fetched again on every access, so it always refers to the current activity.
     */
    private val screen get() = app.get().compose

    /** Starts the app and opens Home's encyclopedia from the top bar. */
    @Before
    fun setUp() {
        resetStubWithConsent()
        // Without cached details, an entry is fetched from the stub, which the failure test relies
        // on.
        LocalDownloadStore.deleteCachesByPrefix("detail_")
        app = launchMainActivity()
        screen.clickExactly("百科")
        // 共 14 条 is the total count shown by the index, and it appears only once the index has
        // loaded.
        screen.waitForText("共 14 条")
    }

    @After
    fun tearDown() = app.end()

    @Test
    fun indexPagesToItsSecondPage() {
        // 骷髅 is on the first page and 幻翼 is not, so paging can be checked in both directions.
        assertTrue(screen.shows("骷髅") && !screen.shows("幻翼"))
        screen.clickExactly("2")
        screen.waitForText("幻翼")
        assertFalse(screen.shows("骷髅"))
    }

    @Test
    fun entryShowsSectionsAndTableThenARelatedEntryOpensItsOwnPageAndBackReturnsToTheIndex() {
        screen.click("僵尸")
        screen.waitForText("僵尸在亮度为零的地方成群生成。")
        // The entry's text, sections, list item and drop table rows must all be present.
        assertTrue(screen.texts().containsAll(listOf("生命值：20", "生成", "• 主世界地表的夜晚", "变种", "掉落物", "物品", "腐肉", "0-2", "铁锭", "稀有")))
        screen.click("尸壳")
        screen.waitForText("尸壳的攻击会造成饥饿效果。")
        // The related entry has no drops section, showing that its page replaced the zombie page
        // rather than adding to it.
        assertFalse(screen.texts().any { "掉落物" in it })
        // Back from the related entry returns to the index, not to the zombie page.
        app.get().onBackPressedDispatcher.onBackPressed()
        screen.waitForText("共 14 条")
    }

    @Test
    fun aFailedEntryShowsTheStateCardErrorAndRetryLoadsOnceTheServerAnswers() {
        // The entry fails until StubServer.failing is cleared, so the first open shows the error
        // card.
        StubServer.failing += "encyclopedia/mobs/zombie"
        screen.click("僵尸")
        screen.waitForText("百科详情暂时无法读取")
        StubServer.failing.clear()
        screen.click("重新加载")
        screen.waitForText("僵尸在亮度为零的地方成群生成。")
    }
}
