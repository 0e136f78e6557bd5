/*
 * Mounts the Litematic reader screen in a bare ComponentActivity and answers its file picker
 * through a fake ActivityResultRegistry, which writes the picked bytes to a temp file and returns
 * that file's Uri at once. open installs the registry through LocalActivityResultRegistryOwner.
 * pick sets the bytes and then clicks a picker button. assertShows polls until a run of texts
 * appears in order. The tests cover the import summary and material table, layer progress kept per
 * blueprint, a corrupt file and the renderer's mesh.
 */
package com.weltevo.app.ui.screen

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.core.app.ActivityOptionsCompat
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LitematicBlock
import com.weltevo.app.data.TestLitematic
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class LitematicReaderToolScreenTest {
    /**
     * The registry reads this on each launch, so pick must set it before the click that opens the
     * picker.
     */
    private var picked = byteArrayOf()

    /** Answers the screen's file picker with a file holding [picked]. */
    private val registry = object : ActivityResultRegistry() {
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            val file = File.createTempFile("pick", ".litematic").apply { writeBytes(picked); deleteOnExit() }
            // dispatchResult hands the Uri to the callback registered under requestCode right
            // away, so no activity is ever started.
            dispatchResult(requestCode, Uri.fromFile(file))
        }
    }

    private fun open(): ViewRootForTest {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val owner = object : ActivityResultRegistryOwner {
                override val activityResultRegistry = registry
            }
            // Providing this owner makes the screen's launchers register with the test's registry
            // instead of the activity's own.
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { LitematicReaderToolScreen() }
        }
        idle()
        return activity.compose
    }

    private fun ViewRootForTest.pick(bytes: ByteArray, button: String = "选择文件") {
        picked = bytes
        click(button)
    }

    /**
     * Waits until the texts hold [run] in a row. The screen is laid out as a frame would, so new list
     * items show, and the main looper runs after that, so no dispatch is left queued for the next test.
     */
    private fun ViewRootForTest.assertShows(vararg run: String) = idleUntil {
        measureAndLayoutForTest()
        idle()
        texts().windowed(run.size).contains(run.toList())
    }

    @org.junit.After
    fun flush() = idle()

    @Test
    fun importShowsSummaryLayerGuideAndMaterials() {
        val root = open()
        root.pick(TestLitematic.hut())
        root.assertShows("方块", "6", "尺寸", "8 × 12 × 2", "区域", "2", "材料", "3")
        root.assertShows("已完成 0/2 层 · 当前页 0/2")
        // Name, count, then this material's count in the first, middle and top layer.
        root.assertShows("Stone", "3", "3", "0", "0", "Dirt", "2", "0", "0", "0", "Oak log", "1", "0", "1", "1")
    }

    @Test
    fun completedLayersStayWithTheirBlueprint() {
        val root = open()
        root.pick(TestLitematic.hut())
        root.assertShows("完成本页")
        // One click of 完成本页 takes progress from 0/2 to 2/2, so both layers sit on the one page.
        root.click("完成本页")
        root.assertShows("已完成 2/2 层 · 当前页 2/2")
        // hut("Other") is another blueprint and starts at 0/2. Reloading the first hut below
        // brings its 2/2 back, so progress is kept for each blueprint rather than reset by an
        // import.
        root.pick(TestLitematic.hut("Other"), "重新选择")
        root.assertShows("已完成 0/2 层 · 当前页 0/2")
        root.pick(TestLitematic.hut(), "重新选择")
        root.assertShows("已完成 2/2 层 · 当前页 2/2")
    }

    @Test
    fun corruptFileShowsTheParseError() {
        val root = open()
        // The bytes begin with the gzip magic number 0x1F 0x8B, but the rest is no valid gzip
        // stream, so reading fails with the parse error.
        root.pick(byteArrayOf(0x1F, 0x8B.toByte(), 1, 2, 3))
        root.assertShows("无法解压或读取该 Litematic 文件。")
        assertFalse(root.texts().contains("投影摘要"))
    }

    @Test
    fun vertexBuilderEmitsOnlyExposedFaces() {
        // A solid 3x3x3 stone cube: 27 blocks, but only the 54 outer faces show (6 vertices each).
        val blocks = (0 until 27).map { LitematicBlock(it % 3, it / 9, it / 3 % 3, it / 9, "minecraft:stone", 0x7d7d7d, null) }
        val renderer = BlueprintRenderer(RuntimeEnvironment.getApplication())
        renderer.setBlocks(blocks)
        renderer.onDrawFrame(null)
        // The 27 blocks have 162 faces. The 54 neighbouring pairs hide 108 of them, which leaves
        // 54 = 6 sides × 9 faces, so 324 vertices.
        assertEquals(54 * 6, renderer.meshBuffers.sumOf { it.vertexCount })
    }
}
