/*
 * Resolves a block-state string by loading that block's JSON model through the injected reader,
 * parsing it once per base name and caching the result. When no model loads or parses, it returns
 * a state with no parts that uses the fallback texture.
 */
package com.weltevo.app.data

import android.content.Context

class LitematicBlockModelRepository private constructor(
    private val readAssetText: (String) -> String?,
) {
    /**
     * Null results are cached too, so missing or broken models are never read again; keys drop the
     * namespace, so "x:stone" shares an entry with "minecraft:stone".
     */
    private val cache = linkedMapOf<String, LitematicBlockModelAsset?>()

    fun resolve(stateName: String, fallbackTextureAssetPath: String? = null): LitematicResolvedBlockState {
        val parsedState = parseLitematicBlockState(stateName)
        val fallback = LitematicResolvedBlockState(
            baseId = parsedState.baseId,
            properties = parsedState.properties,
            parts = emptyList(),
            particleTextureAssetPath = fallbackTextureAssetPath,
            fallbackTextureAssetPath = fallbackTextureAssetPath,
        )
        val baseName = parsedState.baseId.substringAfter(':')
        // The asset read and parse run inside the lock, so concurrent callers block until the
        // first load finishes.
        val resolvedAsset = synchronized(cache) {
            cache.getOrPut(baseName) {
                readAssetText("minecraft/materials/models/$baseName.json")?.let {
                    runCatching { LitematicBlockModelAsset.parse(it) }.getOrNull()
                }
            }
        }
        // The asset receives the raw state string and parses it again itself.
        return resolvedAsset?.resolve(stateName, fallbackTextureAssetPath) ?: fallback
    }

    companion object {
        fun from(context: Context): LitematicBlockModelRepository {
            val assets = context.applicationContext.assets
            // Any open or read failure becomes null, which resolve treats as a missing model.
            return LitematicBlockModelRepository { path -> runCatching { assets.open(path).bufferedReader().use { it.readText() } }.getOrNull() }
        }

        fun from(readAssetText: (String) -> String?): LitematicBlockModelRepository =
            LitematicBlockModelRepository(readAssetText)
    }
}
