/*
 * Drives the skin editor inside the full app with native graphics. openEditor launches
 * MainActivity and reaches the editor through the 工具 hub, and endApp ends the app after each test.
 * answer returns data to whatever picker the screen started, through Robolectric's shadow
 * activity. exported uses answer to save a PNG into the cache dir and decode it. The tests check
 * the export against the normalised bundled skin, a player skin loaded from the stub, a draft
 * restored after leaving, and the entries of a two-skin pack.
 */
package com.weltevo.app.ui.screen

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.MotionEvent
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.clickExactly
import com.weltevo.app.compose
import com.weltevo.app.dialog
import com.weltevo.app.end
import com.weltevo.app.findView
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.launchMainActivity
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.type
import com.weltevo.app.waitForText
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2000dp") // The tools hub lists the skin editor below the first screen.
class SkinEditorToolScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: ActivityController<MainActivity>
    /**
     * Reads through main each time, so it is always the activity the current controller holds.
     */
    private val activity get() = main.get()

    /** Starts the app and opens the skin editor from the top bar's tools hub. */
    @Before
    fun openEditor() {
        resetStubWithConsent()
        main = launchMainActivity()
        activity.compose.clickExactly("工具")
        activity.compose.waitForText("皮肤编辑器")
        activity.compose.click("皮肤编辑器")
        activity.compose.waitForText("已载入")
    }

    /** Ends the app, so Home's slider timer runs on into no other test. */
    @After
    fun endApp() = main.end()

    /** Answers the picker the screen opens next with [data]. */
    private fun answer(data: Intent) {
        val shadow = shadowOf(activity)
        // The picker may start after the click returns, so this waits until an intent is queued.
        idleUntil { shadow.peekNextStartedActivityForResult() != null }
        // Returning the started intent itself ties the result to that request. The idle after it
        // lets the screen act on the result.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
        idle()
    }

    /** Exports the skin through the save picker and reads the file back. */
    private fun exported(): Bitmap {
        val file = File(app.cacheDir, "export.png")
        activity.compose.click("导出")
        answer(Intent().setData(Uri.fromFile(file)))
        // The file is read only after the screen reports it saved.
        activity.compose.waitForText("PNG 已保存")
        return BitmapFactory.decodeFile(file.path)
    }

    @Test
    fun exportWritesA64PngWithTheSkinsPixels() {
        val png = exported()
        // The bundled skin is normalised the same way before its pixels are compared.
        val skin = SkinPixelEngine.normalize(app.assets.open("skin-editor/steve.png").use(BitmapFactory::decodeStream))
        assertEquals(64 to 64, png.width to png.height)
        assertTrue(png.sameAs(skin))
    }

    @Test
    fun loadingAPlayerByNameSetsTheTextureFromTheStubAndAnUnknownNameIsReported() {
        activity.compose.click("选项")
        dialog.click("载入玩家皮肤")
        dialog.type("玩家名称或 UUID", "NoSuchPlayer")
        dialog.click("载入")
        dialog.waitForText("未找到该玩家皮肤")
        dialog.type("玩家名称或 UUID", "BlockFox")
        dialog.click("载入")
        activity.compose.waitForText("已载入 BlockFox")
        // Pixel (10, 10) of the export now holds the stub player's texture colour instead of the
        // default skin's.
        assertEquals(0xFF2E7D32.toInt(), exported().getPixel(10, 10))
    }

    @Test
    fun theDraftSurvivesLeavingAndReopening() {
        activity.compose.click("选项")
        // The 2D view is the one that shows NativeSkinUvView.
        dialog.click("2D")
        dialog.click("完成")
        // Robolectric runs no layout pass on the activity's window after a dialog closes.
        activity.compose.measureAndLayoutForTest()
        val canvas = activity.window.decorView.findView(NativeSkinUvView::class.java)!!
        val area = uvTextureArea(canvas.width.toFloat(), canvas.height.toFloat(), 1f)
        // 10.5 texels in from the area's corner is the centre of texel (10, 10). With a 640-wide
        // area that is left + 105, inside texel 10's span of 100..110.
        val (x, y) = area.left + 10.5f * area.width() / 64 to area.top + 10.5f * area.height() / 64
        // A down and then an up at the same point make one tap on that texel.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        // Waits until the draft file is written, so leaving cannot come before the save.
        idleUntil { File(app.filesDir, "skin-editor-draft.png").exists() }

        activity.compose.click("关闭")
        dialog.click("离开")
        activity.compose.waitForText("种子库")
        // 撤销 no longer shows once the editor is closed.
        assertFalse(activity.compose.shows("撤销"))
        activity.compose.click("皮肤编辑器")
        activity.compose.waitForText("已恢复上次的草稿")
        assertEquals(0xFFE53935.toInt(), exported().getPixel(10, 10))
    }

    @Test
    fun aPackOfTwoSkinsBuildsAnMcpackListingBoth() {
        // Two copies of the bundled skin. Their file names 甲 and 乙 end up as the skins' names in
        // the lang file.
        val pngs = listOf("甲", "乙").map { name ->
            File(app.cacheDir, "$name.png").apply { writeBytes(app.assets.open("skin-editor/steve.png").use { it.readBytes() }) }
        }
        activity.compose.click("选项")
        dialog.click("制作皮肤包")
        dialog.click("添加皮肤 PNG")
        answer(Intent().apply {
            // A multi-pick answers with ClipData: the first Uri goes in newRawUri and the second
            // is added as an item.
            clipData = ClipData.newRawUri(null, Uri.fromFile(pngs[0])).apply { addItem(ClipData.Item(Uri.fromFile(pngs[1]))) }
        })
        dialog.waitForText("已添加 2 个皮肤")
        val pack = File(app.cacheDir, "pack.mcpack")
        dialog.click("导出皮肤包")
        answer(Intent().setData(Uri.fromFile(pack)))
        dialog.waitForText("皮肤包已保存")

        // generateSequence stops when nextEntry gives null, and readBytes reads only the current
        // entry.
        val files = ZipInputStream(pack.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes() }
        }
        assertEquals("我的皮肤包", Json.parseToJsonElement(files.getValue("manifest.json").decodeToString())
            .jsonObject["header"]!!.jsonObject["name"]!!.jsonPrimitive.content)
        val skins = Json.parseToJsonElement(files.getValue("skins.json").decodeToString()).jsonObject["skins"]!!.jsonArray
        // Textures are named skin0 and skin1 in the order the files were added.
        assertEquals(listOf("skin0.png", "skin1.png"), skins.map { it.jsonObject["texture"]!!.jsonPrimitive.content })
        assertTrue(files.keys.containsAll(listOf("skin0.png", "skin1.png")))
        assertTrue(files.getValue("texts/zh_CN.lang").decodeToString().let { "skin0=甲" in it && "skin1=乙" in it })
    }
}
