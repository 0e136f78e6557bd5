/*
 * Checks the share flow on bare composables hosted in a plain ComponentActivity. It checks that
 * links built by buildSharePayload parse back to the same route, that the share sheet sends the
 * text, renders a poster whose QR code holds the page link, and saves it to the gallery. It also
 * checks that scanning a QR code opens a route only for this app's links and only once the camera
 * permission is granted. Native graphics mode is needed so the poster has real pixels to decode.
 */
package com.weltevo.app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.app.ActivityOptionsCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.android.Intents
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ServerDetailPayload
import com.weltevo.app.data.ServerItem
import com.weltevo.app.data.SkinItem
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h900dp")
class DetailShareTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun shareLinksReadBackToTheirDetail() {
        // The !! fails the test if a payload could not be built.
        fun route(payload: DetailSharePayload?) = parseWelteVoShareDetailUrl(payload!!.pageUrl)
        assertEquals(ShareDetailRoute(ShareDetailKind.Resource, "7"), route(buildSharePayload(resource = ResourceItem(id = 7))))
        assertEquals(ShareDetailRoute(ShareDetailKind.Skin, "8"), route(buildSharePayload(skin = SkinItem(id = 8))))
        assertEquals(ShareDetailRoute(ShareDetailKind.Server, "9"), route(buildSharePayload(server = ServerDetailPayload(ServerItem(id = 9)))))
        // An article shares by its slug when it has one; a community post with no slug shares by
        // its id.
        assertEquals(ShareDetailRoute(ShareDetailKind.Article, "redstone"), route(buildSharePayload(article = ArticleItem(id = 3, slug = "redstone"))))
        assertEquals(ShareDetailRoute(ShareDetailKind.Article, "4"), route(buildSharePayload(community = ArticleItem(id = 4))))
        // With no item given, there is nothing to share and the result is null.
        assertNull(buildSharePayload())
    }

    @Test
    fun sheetSharesLinkAndPosterWithItsQrAndSavesThePoster() {
        // The description contains HTML so that the shared text can be checked with its tags
        // stripped.
        val payload = buildSharePayload(resource = ResourceItem(id = 7, title = "红石光影", description = "<p>柔和的光影</p>"))!!
        val sheetVisible = mutableStateOf(true)
        activity.setContent {
            // Only the payload, the activity, the scope and sheetVisible matter here; the other
            // states are fresh placeholders.
            ShareSheetContent(
                payload, activity, rememberCoroutineScope(), mutableStateOf(false), mutableStateOf(false),
                mutableStateOf(false), sheetVisible, mutableStateOf(false), mutableStateOf(false), mutableStateOf(null),
            )
        }
        idle()
        val root = activity.compose
        root.click("分享链接")
        // The started activity is a chooser, and the actual share intent is carried in its
        // EXTRA_INTENT.
        val linkShare = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The text is the title, then the description without tags, then the page link, joined by
        // newlines.
        assertEquals("红石光影\n柔和的光影\nhttps://weltevo.example/resource/7", linkShare.getStringExtra(Intent.EXTRA_TEXT))
        // Sharing the link also closes the sheet.
        assertFalse(sheetVisible.value)

        root.click("分享海报")
        val shareDir = File(activity.cacheDir, "share")
        // The poster is written and shared off the main thread, so the wait needs both the file in
        // cache/share and the started intent.
        idleUntil { shareDir.listFiles().orEmpty().isNotEmpty() && shadowOf(activity).peekNextStartedActivity() != null }
        val poster = BitmapFactory.decodeFile(shareDir.listFiles()!!.single().path)
        val pixels = IntArray(poster.width * poster.height).also { poster.getPixels(it, 0, poster.width, 0, 0, poster.width, poster.height) }
        // ZXing decodes the poster's pixels, which requires the QR code to be rendered at a
        // readable size.
        val qr = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(poster.width, poster.height, pixels))))
        assertEquals(payload.pageUrl, qr.text)

        root.click("保存海报到相册")
        idleUntil { ShadowToast.getTextOfLatestToast() == "海报已保存到相册" }
        // The single insert into the content resolver is the gallery save; its values show PNG
        // type and the relative path under Pictures.
        val saved = shadowOf(activity.contentResolver).insertStatements.single().contentValues
        assertEquals("image/png", saved.getAsString("mime_type"))
        assertEquals("Pictures/麦块迷", saved.getAsString("relative_path"))
    }

    @Test
    fun scannedShareLinkOpensItsDetailAndAForeignOneNothing() {
        var scanned = ""
        // This registry stands in for the scanner: each launch answers at once with RESULT_OK and
        // whatever scanned holds at that moment.
        val registry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, scanned))
            }
        }
        val opened = mutableListOf<ShareDetailRoute>()
        val explanationVisible = mutableStateOf(false)
        // scan is assigned during composition, so it can only be called after idle() below.
        lateinit var scan: () -> Unit
        activity.setContent {
            val owner = object : ActivityResultRegistryOwner {
                override val activityResultRegistry = registry
            }
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) {
                // Each route the scanner resolves is appended to opened, and the final assertion
                // checks that list.
                val startQrScanner = rememberQrScanner { opened += it }
                scan = ScanQrCodeAction(
                    rememberCoroutineScope(), rememberDrawerState(DrawerValue.Open), activity, startQrScanner,
                    mutableStateOf(false), mutableStateOf(false), explanationVisible,
                )
            }
        }
        idle()
        // This is one of this app's share links, so scanning it can open a route once the
        // permission is granted.
        scanned = "https://weltevo.example/skin/12"
        // Without the camera permission the explanation shows and no scan starts.
        scan()
        // Without the permission, only the explanation state is set.
        assertTrue(explanationVisible.value)
        assertTrue(opened.isEmpty())

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        scan()
        idle()
        // A link on another host must open nothing, so opened keeps just the skin route from the
        // previous scan.
        scanned = "https://example.com/skin/12"
        scan()
        idle()
        assertEquals(listOf(ShareDetailRoute(ShareDetailKind.Skin, "12")), opened)
    }
}
