package com.weltevo.app.ui.screen

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import com.weltevo.app.data.SeedMapFavorite
import com.weltevo.app.data.SeedMapNative
import com.weltevo.app.data.SeedMapVersion
import com.weltevo.app.data.biomeName
import com.weltevo.app.data.decodeSeedMapFavorite
import com.weltevo.app.data.encodeSeedMapFavorite
import com.weltevo.app.data.seedMapShareUrl

/** The seed map's colours: its accent, its secondary text and its panels. */
internal val SeedAtlasLime = Color(0xFFB8F35B)
internal val SeedAtlasMuted = Color(0xFF9DB0AA)
internal val SeedAtlasSurface = Color(0xFF0F1A20)

/** Quart cells (4 blocks each, one pixel each) along a side of a flat-map tile. */
internal const val SEED_MAP_TILE_CELLS = 64

/** The world a flat-map tile belongs to: seed, version ([SeedMapVersion.key]), dimension and the height biomes are read at. */
data class SeedMapTileWorldKey(val seed: Long, val versionKey: String, val dimension: Int, val yLevel: Int)

/** One tile of one world; tile (x, z) covers quart cells x·64 ..< (x+1)·64 and z·64 ..< (z+1)·64. */
data class SeedMapTileKey(val world: SeedMapTileWorldKey, val coordinate: SeedMapTileCoordinate)

/** A coordinate picked on the map: block x and z and the biome there. */
data class SelectedCoordinate(val x: Int, val z: Int, val biomeId: Int)

/**
 * Draws tile [key] of [version]'s world: its biomes (Bedrock's own generator for the releases that
 * have one), one pixel per quart cell in the biome palette.
 */
internal fun generateSeedMapTile(key: SeedMapTileKey, version: SeedMapVersion): SeedMapTile {
    val world = key.world
    val x = key.coordinate.x * SEED_MAP_TILE_CELLS
    val z = key.coordinate.z * SEED_MAP_TILE_CELLS
    val cells = SEED_MAP_TILE_CELLS
    val biomes = version.bedrockBiomeVersion?.let {
        SeedMapNative.nativeGenerateBedrockBiomes(it, world.seed, x, z, cells, cells, world.dimension, world.yLevel)
    } ?: SeedMapNative.nativeGenerateBiomes(version.nativeValue, world.seed, x, z, cells, cells, world.dimension, world.yLevel)
    if (biomes.size != cells * cells) throw IllegalStateException("地图生成失败")
    val palette = SeedMapNative.nativeBiomeColors()
    val pixels = IntArray(biomes.size) { palette.getOrElse(biomes[it]) { -15656921 } }
    return SeedMapTile(key, Bitmap.createBitmap(pixels, cells, cells, Bitmap.Config.ARGB_8888).asImageBitmap(), biomes)
}

/** The biome's name cut to two characters, for a small badge. */
internal fun biomeShortLabel(biomeId: Int): String = biomeName(biomeId).take(2)

/** Shares the web seed map of [seed] in [version] through the system's share sheet. */
internal fun shareSeedMap(context: Context, seed: Long, version: SeedMapVersion) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "种子 $seed（${version.displayLabel}）的地图：${seedMapShareUrl(seed, version)}")
    context.startActivity(Intent.createChooser(send, "分享种子地图").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

private const val SEED_MAP_FAVORITES_KEY = "favorites"

/** The seed-map favourites kept in these preferences. */
internal fun SharedPreferences.seedMapFavorites(): Set<SeedMapFavorite> =
    getStringSet(SEED_MAP_FAVORITES_KEY, null).orEmpty().mapNotNull(::decodeSeedMapFavorite).toSet()

/** Keeps [favorite] (in place of a stored one of the same identity) and returns the favourites now kept. */
internal fun SharedPreferences.addFavorite(favorite: SeedMapFavorite): Set<SeedMapFavorite> =
    saveSeedMapFavorites(seedMapFavorites().filterNot { it.identityKey == favorite.identityKey }.toSet() + favorite)

/** Drops the favourite of [favorite]'s identity and returns the favourites now kept. */
internal fun SharedPreferences.removeFavorite(favorite: SeedMapFavorite): Set<SeedMapFavorite> =
    saveSeedMapFavorites(seedMapFavorites().filterNot { it.identityKey == favorite.identityKey }.toSet())

private fun SharedPreferences.saveSeedMapFavorites(favorites: Set<SeedMapFavorite>): Set<SeedMapFavorite> {
    edit().putStringSet(SEED_MAP_FAVORITES_KEY, favorites.map(::encodeSeedMapFavorite).toSet()).apply()
    return favorites
}
