/*
 * Returns the cached tile for a world key and coordinate, or generates one for the version and
 * stores it first.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.SeedMapVersion

internal fun loadSeedMapTile(
    tileWorldKey: SeedMapTileWorldKey,
    coordinate: SeedMapTileCoordinate,
    cache: SeedMapTileCache,
    version: SeedMapVersion
): SeedMapTile {
    val key = SeedMapTileKey(tileWorldKey, coordinate)
    return cache.get(key) ?: generateSeedMapTile(key, version).also { generated ->
        cache.put(key, generated)
    }
}
