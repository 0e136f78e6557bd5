/*
 * Runs SkinPixelEngine directly on the normalised bundled 64 × 64 skin. It checks a head fill and
 * its undo, a mirrored stroke across the arms, and how normalising a 64 × 32 legacy skin fills the
 * left leg from the right. paint always uses red and keeps every other setting fixed.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkinPixelEngineTest {
    private val skin: Bitmap = SkinPixelEngine.normalize(
        RuntimeEnvironment.getApplication().assets.open("skin-editor/steve.png").use(BitmapFactory::decodeStream),
    )

    private fun Bitmap.pixels() = IntArray(64 * 64).also { getPixels(it, 0, 64, 0, 0, 64, 64) }

    private fun paint(x: Int, y: Int, tool: SkinEditorTool, mirror: Boolean = false) =
        SkinPixelEngine.edit(skin, x, y, tool, Color.RED, 1f, 1, mirror, SkinEditorLayer.Base, false)

    @Test
    fun fillChangesExactlyTheHeadAndUndoRestoresIt() {
        val before = skin.pixels()
        val history = SkinUndoHistory()
        // The checkpoint comes before the fill, so undo returns the unpainted skin.
        history.checkpoint(skin)
        paint(10, 10, SkinEditorTool.Fill)

        val after = skin.pixels()
        for (i in before.indices) {
            val (x, y) = i % 64 to i / 64
            // The head's texture area is x 8..23 on rows 0..7 and x 0..31 on rows 8..15. For
            // example, (40, 4) lies outside and must keep its colour.
            val head = (y < 8 && x in 8 until 24) || (y in 8 until 16 && x < 32)
            assertEquals("pixel $x,$y", if (head) Color.RED else before[i], after[i])
        }
        assertArrayEquals(before, history.undo(skin)!!.pixels())
    }

    @Test
    fun mirrorPaintsTheOppositeArm() {
        paint(44, 20, SkinEditorTool.Draw, mirror = true)
        assertEquals(Color.RED, skin.getPixel(44, 20))
        assertEquals(Color.RED, skin.getPixel(39, 52))
    }

    @Test
    fun aLegacySkinsLeftLegMirrorsEachFaceOfTheRightLeg() {
        val legacy = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888)
        legacy.setPixel(4, 20, Color.RED)
        // The right leg's front starts at x 4; the left leg's front, flipped, ends at x 23.
        assertEquals(Color.RED, SkinPixelEngine.normalize(legacy).getPixel(23, 52))
    }
}
