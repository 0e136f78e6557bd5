/*
 * Holds texture lookup tables read from a JSON catalog and turns a block state string into a
 * texture value. resolve normalizes the name and then tries three maps in turn: the exact state,
 * the block id among blocks, and the block id among items. parse builds the catalog from the root
 * object; a missing section becomes an empty map and missing counts become zero. Empty is the
 * fallback when the catalog cannot be read.
 */
package com.weltevo.app.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

data class LitematicMaterialAssetCatalog(
    val assetVersion: String,
    val counts: LitematicMaterialAssetCounts,
    val blockTextures: Map<String, String>,
    val stateTextures: Map<String, String>,
    val itemTextures: Map<String, String>,
) {
    /**
     * Returns null when none of the three maps has the key. For example,
     * "Stone_Stairs[half=top,facing=east]" is first looked up as
     * "minecraft:stone_stairs[facing=east,half=top]" and then as "minecraft:stone_stairs".
     */
    fun resolve(stateName: String): String? {
        val normalized = normalizeStateName(stateName)
        // The block id always carries a namespace here because normalizeStateName adds one.
        val blockId = normalized.substringBefore('[')
        return stateTextures[normalized] ?: blockTextures[blockId] ?: itemTextures[blockId]
    }

    companion object {
        /**
         * With empty maps, resolve on this instance always returns null.
         */
        val Empty = LitematicMaterialAssetCatalog("", LitematicMaterialAssetCounts(), emptyMap(), emptyMap(), emptyMap())

        /**
         * Throws if the content is not valid JSON or its root is not an object; load catches this.
         */
        internal fun parse(content: String): LitematicMaterialAssetCatalog {
            val root = Json.parseToJsonElement(content).jsonObject
            // A missing "counts" object gives an empty object, so every count below reads as 0.
            val stats = root["counts"]?.jsonObject ?: JsonObject(emptyMap())
            return LitematicMaterialAssetCatalog(
                assetVersion = root["assetVersion"]?.jsonPrimitive?.content ?: "",
                counts = LitematicMaterialAssetCounts(
                    registeredBlocks = stats.intValue("registeredBlocks"),
                    mappedBlocks = stats.intValue("mappedBlocks"),
                    registeredItems = stats.intValue("registeredItems"),
                    mappedItems = stats.intValue("mappedItems"),
                    mappedStates = stats.intValue("mappedStates"),
                    bundledBlockTextures = stats.intValue("bundledBlockTextures"),
                    bundledItemTextures = stats.intValue("bundledItemTextures"),
                    bundledEntityTextures = stats.intValue("bundledEntityTextures"),
                    bundledBlockModelFiles = stats.intValue("bundledBlockModelFiles"),
                    bundledModelReferences = stats.intValue("bundledModelReferences"),
                ),
                blockTextures = root.stringMap("blocks"),
                stateTextures = root.stringMap("states"),
                itemTextures = root.stringMap("items"),
            )
        }
    }
}
