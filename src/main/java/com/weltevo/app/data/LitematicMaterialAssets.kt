/*
 * Reads the bundled catalog JSON from the app assets and parses it; any failure while opening,
 * reading or parsing yields LitematicMaterialAssetCatalog.Empty.
 */
package com.weltevo.app.data

import android.content.Context

object LitematicMaterialAssets {
    fun load(context: Context): LitematicMaterialAssetCatalog =
        runCatching {
            context.assets.open(MATERIAL_TEXTURE_CATALOG_ASSET).bufferedReader().use { it.readText() }
        }.mapCatching(LitematicMaterialAssetCatalog::parse).getOrDefault(LitematicMaterialAssetCatalog.Empty)
}
