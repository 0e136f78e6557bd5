/*
 * Builds a 144x144 relief render around a block center. It reuses a cached render when one exists.
 * Otherwise it asks native code for heights and biomes, maps each biome to a palette color and
 * wraps the pixels in a bitmap. The result is cached under a key made from the seed, version,
 * dimension, y level, center and biome mode.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap

import androidx.compose.ui.graphics.asImageBitmap

import com.weltevo.app.data.SeedMapNative
import com.weltevo.app.data.SeedMapVersion

import kotlin.math.roundToInt

internal fun loadSeedMapRender(
    version: SeedMapVersion,
    renderCache: SeedMapRenderCache,
    centerBlockX: Int,
    centerBlockZ: Int,
    activeSeed: Long,
    dimension: Int,
    yLevel: Int,
    altitudeBiomes: Boolean
): SeedMapRender {
    // Each cell covers 4 blocks, and subtracting 72 (half of 144) centers the grid: block x 100
    // gives 25 - 72 = -47.
    val originX = Math.floorDiv(centerBlockX, 4) - 72
    val originZ = Math.floorDiv(centerBlockZ, 4) - 72
    val reliefKey = listOf(
        "relief",
        activeSeed,
        version.key,
        dimension,
        yLevel,
        centerBlockX,
        centerBlockZ,
        altitudeBiomes
    ).joinToString(":")
    renderCache.get(reliefKey)?.let { return it }
    if (dimension != 0) throw IllegalStateException("2.5D 地形当前仅支持主世界")
    val relief = SeedMapNative.nativeGenerateRelief(
        version.nativeValue,
        activeSeed,
        originX,
        originZ,
        144,
        144
    )
    // Relief holds 144x144 heights followed by 144x144 biome ids.
    if (relief.size != 41472) throw IllegalStateException("地形生成失败")
    val heights = relief.copyOfRange(0, 20736)
    val biomes = if (!altitudeBiomes) {
        // Without altitude biomes, the ids come from the second half of the relief array, rounded
        // to integers.
        IntArray(20736) { relief[20736 + it].roundToInt() }
    } else {
        SeedMapNative.nativeGenerateBiomes(
            version.nativeValue,
            activeSeed,
            originX,
            originZ,
            144,
            144,
            dimension,
            yLevel
        )
    }
    // Both paths must yield exactly 144*144 ids.
    if (biomes.size != 20736) throw IllegalStateException("地图生成失败")
    val palette = SeedMapNative.nativeBiomeColors()
    val pixels = IntArray(biomes.size) { index ->
        val biome = biomes[index]
        // Ids outside the palette get a fixed fallback color.
        if (biome in palette.indices) palette[biome] else -15656921
    }
    val bitmap = Bitmap.createBitmap(pixels, 144, 144, Bitmap.Config.ARGB_8888)
    val render = SeedMapRender(
        bitmap.asImageBitmap(),
        biomes,
        heights,
        144,
        144,
        originX,
        originZ
    )
    // Only non-main dimensions throw before this point, so they are never cached.
    renderCache.put(reliefKey, render)
    return render
}
