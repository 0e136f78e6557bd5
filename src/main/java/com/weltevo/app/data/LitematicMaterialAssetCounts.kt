/*
 * Holds the integer statistics from the catalog's "counts" object; every field defaults to 0,
 * which Empty relies on.
 */
package com.weltevo.app.data

data class LitematicMaterialAssetCounts(
    val registeredBlocks: Int = 0,
    val mappedBlocks: Int = 0,
    val registeredItems: Int = 0,
    val mappedItems: Int = 0,
    val mappedStates: Int = 0,
    val bundledBlockTextures: Int = 0,
    val bundledItemTextures: Int = 0,
    val bundledEntityTextures: Int = 0,
    val bundledBlockModelFiles: Int = 0,
    val bundledModelReferences: Int = 0,
)
