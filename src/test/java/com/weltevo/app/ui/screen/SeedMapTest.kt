/*
 * Tests the seed map tool at three levels: one tile painted from native biome data, the Bedrock
 * structure calculator against its region rules, and the tool's screen for favourites and refresh.
 * The screen is opened as scaffold content. newScreen gives each screen a fresh MainViewModel and
 * keeps its controller in screens, which flush destroys before running the main looper.
 */
package com.weltevo.app.ui.screen

import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.asAndroidBitmap
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.BedrockStructureCalculator
import com.weltevo.app.data.DEFAULT_SEED_MAP_VERSION_INDEX
import com.weltevo.app.data.SEED_MAP_VERSIONS
import com.weltevo.app.data.SeedMapEdition
import com.weltevo.app.data.SeedMapNative
import com.weltevo.app.dialog
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.texts
import com.weltevo.app.type
import com.weltevo.app.ui.InAppDetail
import com.weltevo.app.ui.MainViewModel
import com.weltevo.app.ui.TopInlineMode
import com.weltevo.app.ui.showScaffoldContent
import com.weltevo.app.waitForText
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SeedMapTest {
    private val screens = mutableListOf<ActivityController<ComponentActivity>>()

    @Before
    fun setUp() = resetStubWithConsent()

    /** The map's tile loading ends with the screens; the main looper runs last. */
    @After
    fun flush() {
        screens.forEach { it.destroy() }
        idle()
    }

    /** The seed map tool as the app's scaffold content opens it (no entry of the built app leads there). */
    private fun newScreen(): ComponentActivity =
        showScaffoldContent(MainViewModel(), TopInlineMode.Discover, InAppDetail.SeedMapTool).also { screens += it }.get()

    @Test
    fun aTilePaintsEachCellInItsBiomesColour() {
        val version = SEED_MAP_VERSIONS[DEFAULT_SEED_MAP_VERSION_INDEX]
        val tile = loadSeedMapTile(SeedMapTileWorldKey(20260815, version.key, 0, 320), SeedMapTileCoordinate(0, -1), SeedMapTileCache(4), version)
        val bitmap = tile.bitmap.asAndroidBitmap()
        // getPixels fills row by row with stride width, so pixel i sits at x = i % width, y = i /
        // width. biomeIds must therefore hold one id per pixel in that same order.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val palette = SeedMapNative.nativeBiomeColors()
        assertArrayEquals(tile.biomeIds.map { palette[it] }.toIntArray(), pixels)
    }

    @Test
    fun bedrockCandidatesFollowTheCalculatorsRegionRules() {
        val version = SEED_MAP_VERSIONS.first { it.edition == SeedMapEdition.Bedrock && it.label == "1.16" }
        val seed = 1234567L
        val points = BedrockStructureCalculator.structures(version, seed, intArrayOf(5, 18, 19), -4000, -4000, 4000, 4000)
        // Fortresses and bastions share their regions: each region holds exactly one of the two.
        for (regionX in -3..3) for (regionZ in -3..3) {
            val fortress = BedrockStructureCalculator.candidate(18, seed, regionX, regionZ)
            val bastion = BedrockStructureCalculator.candidate(19, seed, regionX, regionZ)
            assertTrue((fortress == null) != (bastion == null))
            // Whichever of the two exists is among the points that structures() returned for the
            // box.
            assertTrue((fortress ?: bastion) in points)
        }
        // A village is its region's candidate, inside the region's range, on a village biome; some candidates are refused.
        val villages = points.filter { it.type == 5 }
        // 27 chunks of 16 blocks make 432 blocks per village region.
        val regionBlocks = 27 * 16
        villages.forEach { village ->
            val regionX = Math.floorDiv(village.x, regionBlocks)
            val regionZ = Math.floorDiv(village.z, regionBlocks)
            assertEquals(village, BedrockStructureCalculator.candidate(5, seed, regionX, regionZ))
            // The candidate's chunk offset within its region must lie in the first 17 of its 27
            // chunks. For example, x = 440 in region 1 gives (440 - 8) / 16 - 27 = 0.
            assertTrue((village.x - 8) / 16 - regionX * 27 in 0 until 17)
            // Samples the biome of one 1 × 1 cell at quarter resolution, the cell that holds the
            // village.
            val biome = SeedMapNative.nativeGenerateBedrockBiomes(16, seed, Math.floorDiv(village.x, 4), Math.floorDiv(village.z, 4), 1, 1, 0, 62)
            assertTrue(biome.single() in setOf(1, 2, 5, 12, 19, 30, 31, 35, 129))
        }
        // Regions -10..9 span blocks -4320..4319 on each axis, which covers the ±4000 box before
        // the filter.
        val inBox = (-10..9).flatMap { x -> (-10..9).mapNotNull { z -> BedrockStructureCalculator.candidate(5, seed, x, z) } }
            .filter { it.x in -4000..4000 && it.z in -4000..4000 }
        // Finding fewer villages than in-box candidates shows that the biome check turns some
        // candidates away.
        assertTrue(villages.isNotEmpty() && villages.size < inBox.size)
    }

    @Test
    fun aFavouriteMapIsStillThereOnANewScreen() {
        val first = newScreen()
        idle()
        first.compose.type("种子", "12345")
        first.compose.click("生成")
        first.compose.click(SeedMapMenu.Favorites.label)
        // The favourites sheet opens in its own dialog window, so it is laid out and idled
        // separately.
        val sheet = dialog
        sheet.click("收藏此地图")
        sheet.measureAndLayoutForTest()
        idle()
        sheet.waitForText("种子地图 12345")

        // Each screen gets its own MainViewModel, so the favourite has to outlive the first one.
        val second = newScreen()
        idle()
        // The new screen does not show seed 12345 yet, so the text awaited below must come from
        // picking the favourite.
        assertTrue(second.compose.texts().none { it.contains("种子 12345") })
        second.compose.click(SeedMapMenu.Favorites.label)
        val again = dialog
        again.measureAndLayoutForTest()
        idle()
        again.waitForText("种子地图 12345")
        again.click("种子地图 12345")
        second.compose.waitForText("种子 12345")
    }

    /** 刷新 loads the shown world's tiles again, also when the seed field holds text that is no number. */
    @Test
    fun refreshLoadsTheSameSeedsTilesAgain() {
        val root = newScreen().compose
        idle()
        root.type("种子", "12345")
        root.click("生成")
        root.waitForText("种子 12345 ·")
        // Waits, with a longer limit, for 高清地图 to go away, so the 高清地图 awaited after 刷新 belongs to
        // a new load.
        idleUntil(120_000) { !root.shows("高清地图") }
        root.type("种子", "abc")
        root.click("刷新")
        root.waitForText("高清地图")
        // The header still names seed 12345, so 刷新 reloads the shown world and ignores the field's
        // abc.
        assertTrue(root.shows("种子 12345 ·"))
    }
}
