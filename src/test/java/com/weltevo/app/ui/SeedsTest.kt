/*
 * Tests the seed library on a plain ComponentActivity, using a model from readyModel. The first
 * test renders the seed list, narrows it through the filter sheet and checks that a tapped card
 * sets detail to that seed. The second renders SeedDetailContent only while detail holds a Seed,
 * opens one with openSeed, and checks its coordinates, its web page intent and a posted comment.
 * detail is shared by the rendered content and the test, so a tap's result can be read back.
 */
package com.weltevo.app.ui

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.SeedItem
import com.weltevo.app.dialog
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.readyModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.signIn
import com.weltevo.app.texts
import com.weltevo.app.type
import com.weltevo.app.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class SeedsTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val detail = mutableStateOf<InAppDetail?>(null)
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
        // Removes cached details so that seed details come from the stub.
        LocalDownloadStore.deleteCachesByPrefix("detail_")
        model = readyModel()
    }

    @After
    fun flush() = idle()

    /**
     * Reads titles from the view model's list, not from the screen.
     */
    private fun titles() = model.uiState.value.seedLibrary.items.map { it.title }

    @Test
    fun editionAndStructureFiltersNarrowTheListAndACardOpensItsSeed() {
        activity.setContent { SeedsContent(rememberLazyListState(), model, model.uiState.collectAsState(), detail) }
        // Loading of the list is started explicitly after the content is set.
        model.ensureSeedsLoaded()
        activity.compose.waitForText("出生樱花村")
        // The unfiltered order of the stub's three seeds.
        assertEquals(listOf("远古城市直达", "基岩深暗之域", "出生樱花村"), titles())
        activity.compose.click("筛选")
        val sheet = dialog
        sheet.click("基岩版")
        sheet.click("远古城市")
        sheet.click("应用筛选")
        // Both filters apply together, so only the Bedrock seed with an ancient city remains.
        idleUntil { titles() == listOf("基岩深暗之域") }
        // The filter button counts the two active choices.
        activity.compose.waitForText("筛选 · 2")
        assertTrue(activity.compose.texts().none { it.contains("出生樱花村") || it.contains("远古城市直达") })
        activity.compose.click("基岩深暗之域")
        // Tapping a card sets detail to that seed and also loads its detail, whose seed code is
        // then checked.
        assertEquals(InAppDetail.Seed(3), detail.value)
        idleUntil { model.uiState.value.seedLibrary.detail?.seedCode == "20260815" }
    }

    @Test
    fun detailShowsTheSeedOpensItsWebPageAndTakesAComment() {
        model.signIn()
        activity.setContent {
            val state = model.uiState.collectAsState()
            (detail.value as? InAppDetail.Seed)?.let { SeedDetailContent(model, it, activity, state).Content() }
        }
        // The content above draws nothing until detail holds a Seed, so the detail appears only
        // after this call.
        openSeed(model, detail, SeedItem(id = 1))
        activity.compose.waitForText("出生就有樱花村")
        assertTrue(activity.compose.texts().containsAll(listOf("坐标：", "120, 72, -340", "村庄 (152, -310)", "-1234567890")))
        activity.compose.click("网页详情")
        // The web page is launched as an ACTION_VIEW intent that Robolectric records instead of
        // starting.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://seeds.example.com/seeds/cherry-village", intent.dataString)
        activity.compose.type("发一条评论", "种子很棒")
        activity.compose.click("发表评论")
        // The comment field still shows the typed text, so wait for the post's answer first.
        idleUntil { model.uiState.value.seedLibrary.commentFeedback != null }
        activity.compose.waitForText("种子很棒")
        assertEquals("评论已发布", model.uiState.value.seedLibrary.commentFeedback)
    }
}
