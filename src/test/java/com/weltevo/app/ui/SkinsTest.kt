/*
 * Tests the skins tab in two ways: hosted alone in a bare ComponentActivity with a MainViewModel
 * from model(), and inside a launched MainActivity started by openKnightFromSkinsTab. The stub's
 * SkinRoutes list is grown or read back to check sorting, paging, cache reuse and uploads. setUp
 * clears the home and detail caches and the session, so every test starts logged out and fetches
 * from the stub. Detail checks draw SkinModelView into a bitmap and search it for a shaded colour.
 * The app field is set only on the launched path; flush ends it when present and otherwise just
 * idles.
 */
package com.weltevo.app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.UploadImagePayload
import com.weltevo.app.dialog
import com.weltevo.app.findView
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.end
import com.weltevo.app.launchMainActivity
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.signIn
import com.weltevo.app.texts
import com.weltevo.app.type
import com.weltevo.app.ui.screen.SkinModelView
import com.weltevo.app.waitForText
import com.weltevo.stub.SkinRoutes
import com.weltevo.stub.StubServer
import com.weltevo.stub.text
import java.io.File
import java.net.URL
import kotlin.math.abs
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkinsTest {
    /**
     * A bare activity that tests host single composables in, without the app shell.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Before
    fun setUp() {
        resetStubWithConsent()
        // Drops cached home and detail payloads and the signed-in session, so pages come from the
        // stub rather than from an earlier test's cache.
        LocalDownloadStore.deleteCachesByPrefix("home_payload")
        LocalDownloadStore.deleteCachesByPrefix("detail_")
        LocalDownloadStore.clearAuthSession()
    }

    /** Ends the started app, so Home's slider timer runs on into no other test. */
    @After
    fun flush() {
        // When no app was launched, idling still flushes pending work from the bare activity.
        app?.end() ?: idle()
    }

    private fun model(loggedIn: Boolean = false): MainViewModel {
        val model = MainViewModel()
        // Waits until loading has finished and the first search list has arrived; signing in
        // afterwards means the initial load always runs logged out.
        idleUntil { !model.uiState.value.isLoading && model.uiState.value.searchSkins.isNotEmpty() }
        if (loggedIn) model.signIn()
        return model
    }

    private fun names(model: MainViewModel) = model.uiState.value.searchSkins.map { it.name }

    @Test
    fun sortAndPagesOrderTheListAndAPageSeenComesFromTheCache() {
        // Ten more skins make two pages (ten a page).
        repeat(10) { i ->
            SkinRoutes.items += JsonObject(SkinRoutes.items[0] + mapOf("id" to JsonPrimitive(100 + i), "name" to JsonPrimitive("皮肤$i"), "downloads" to JsonPrimitive(500 + i), "created_at" to JsonPrimitive("2026-06-1$i 09:00:00")))
        }
        val model = model()
        // Receives what a tapped card asks to open, so the test reads it instead of navigating.
        val detail = mutableStateOf<InAppDetail?>(null)
        activity.setContent { SkinsTabContent(rememberLazyListState(), model, model.uiState.collectAsState(), detail) }
        activity.compose.waitForText("最热")
        activity.compose.click("最热")
        activity.compose.waitForText("第 1 / 2 页")
        // Sorted by downloads, the two seeded favourites lead, then 皮肤9 with 509, the highest of
        // the added 500 to 509.
        assertEquals(listOf("樱花少女", "蓝衣骑士", "皮肤9"), names(model).take(3))
        activity.compose.click("下一页")
        activity.compose.waitForText("第 2 / 2 页")
        // Thirteen skins in all make ten on page one and three on page two: 皮肤1 (501), 皮肤0 (500),
        // then the seeded 苦力怕.
        idleUntil { names(model) == listOf("皮肤1", "皮肤0", "苦力怕") }
        // Let the page's follow-up requests (prefetch) finish before counting.
        var seen = -1
        // Passes only when the request count stays the same across two polls 150 ms apart; seen
        // starts at -1, so the first poll can never pass.
        idleUntil { (StubServer.requestCount == seen).also { seen = StubServer.requestCount; Thread.sleep(150) } }
        val requests = StubServer.requestCount
        activity.compose.click("上一页")
        idleUntil { names(model).size == 10 }
        // Going back to page one sends no new request, so the page must come from the cache.
        assertEquals(requests, StubServer.requestCount)
        // Lays out the restored list before a card on it is tapped.
        activity.compose.measureAndLayoutForTest()
        idle()
        activity.compose.click("蓝衣骑士")
        // Tapping a card sets the detail holder to that skin's id rather than opening a screen.
        assertEquals(InAppDetail.Skin(1), detail.value)
    }

    /**
     * Set only by openKnightFromSkinsTab and used by flush and previewShowsFrontColour.
     */
    private var app: ActivityController<MainActivity>? = null

    /** Starts the app and opens 蓝衣骑士's detail from the 皮肤 tab; returns the app's screen. */
    private fun openKnightFromSkinsTab(): ViewRootForTest {
        app = launchMainActivity()
        val screen = app!!.get().compose
        screen.click("皮肤 皮肤")
        screen.waitForText("樱花少女")
        screen.click("蓝衣骑士")
        screen.waitForText("经典手臂 (Steve)")
        return screen
    }

    /** Whether the drawn preview holds a pixel of [rgb] as the front faces' shading (0.96) shows it. */
    private fun previewShowsFrontColour(rgb: Int): Boolean {
        // Returns false until the view exists and has been laid out with a width, so a polling
        // caller keeps waiting.
        val view = app!!.get().window.decorView.findView(SkinModelView::class.java)?.takeIf { it.width > 0 } ?: return false
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // Expected channels are the colour scaled by 0.96; for 0xE0A070 that gives 215.04, 153.6
        // and 107.52 for red, green and blue.
        val want = listOf(16, 8, 0).map { (rgb shr it and 0xFF) * 0.96 }
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // A pixel matches when each of its channels is within 3 of the expected value, which
        // absorbs rounding and blending.
        return pixels.any { p -> listOf(16, 8, 0).zip(want).all { (shift, c) -> abs((p shr shift and 0xFF) - c) <= 3 } }
    }

    @Test
    fun detailDrawsTheSkinTextureOnItsModelAndLikesAndCommentsShow() {
        val screen = openKnightFromSkinsTab()
        // The head's front face is drawn in the skin's face colour (#E0A070).
        idleUntil { previewShowsFrontColour(0xE0A070) }
        // The like count goes from 60 to 61 after the tap.
        screen.click("点赞 60")
        screen.waitForText("点赞 61")
        screen.click("评论")
        screen.waitForText("骑士的蓝色很好看")
    }

    @Test
    fun aDownloadAfterTheRewardAdGoesToTheDownloadManager() {
        // Empties the ad SDK's failingCodeIds, so no failing ad code is carried over from another
        // test.
        TTAdSdk.failingCodeIds.clear()
        val screen = openKnightFromSkinsTab()
        screen.click("观看视频解锁下载")
        // The toast confirms that the download was handed to the system download manager after the
        // reward ad.
        idleUntil { ShadowToast.getTextOfLatestToast() == "已加入下载管理器" }
        screen.waitForText("下载皮肤文件")
    }

    @Test
    fun anUploadIsStoredPendingAuditAndARefusedOneShowsTheServersMessage() {
        // Signs in because uploading is done as a logged-in user.
        val model = model(loggedIn = true)
        activity.setContent { SkinsTabContent(rememberLazyListState(), model, model.uiState.collectAsState(), mutableStateOf(null)) }
        // Copies the stub's sakura PNG into the cache so it can be returned as the picked file.
        val png = File(activity.cacheDir, "my-skin.png").apply { writeBytes(URL("${StubServer.host}/uploads/skins/sakura.png").readBytes()) }
        activity.compose.waitForText("上传皮肤")
        activity.compose.click("上传皮肤")
        dialog.type("皮肤名称", "我的皮肤")
        dialog.click("选择皮肤 PNG 文件")
        // Takes the file picker intent the dialog started and answers it with the PNG's file URI.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        idleUntil { dialog.texts().any { "已选择：my-skin.png" in it } }
        dialog.click("提交审核")
        activity.compose.waitForText("审核状态：待审核")
        // The upload is appended last to the stub's list and stored as pending with type steve.
        val stored = SkinRoutes.items.last()
        assertEquals(listOf("我的皮肤", "pending", "steve"), listOf(stored["name"].text(), stored["status"].text(), stored["type"].text()))

        activity.compose.click("知道了")
        // Calls submitSkin directly with three bytes, which cannot be a 64×64 or 64×32 PNG, so the
        // server's refusal text must appear.
        model.submitSkin("坏皮肤", UploadImagePayload("bad.png", "image/png", byteArrayOf(1, 2, 3)))
        activity.compose.waitForText("皮肤文件必须是 64×64 或 64×32 的 PNG 图片")
    }
}
