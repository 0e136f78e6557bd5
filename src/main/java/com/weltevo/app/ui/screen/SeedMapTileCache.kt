/*
 * A thread-safe tile cache keyed by SeedMapTileKey that evicts the least recently used tiles.
 */
package com.weltevo.app.ui.screen

class SeedMapTileCache(private val limit: Int) {
    /**
     * accessOrder true makes get refresh recency.
     */
    private val entries = LinkedHashMap<SeedMapTileKey, SeedMapTile>(limit, 0.75f, true)

    /**
     * A limit of zero or less throws IllegalArgumentException.
     */
    init { require(limit > 0) }

    @Synchronized
    fun get(key: SeedMapTileKey): SeedMapTile? = entries[key]

    @Synchronized
    fun put(key: SeedMapTileKey, tile: SeedMapTile) {
        entries[key] = tile
        // Removes eldest-by-access tiles until at most limit remain.
        while (entries.size > limit) {
            val firstKey = entries.entries.first().key
            entries.remove(firstKey)
        }
    }

    @Synchronized
    fun clear() = entries.clear()

    @Synchronized
    fun size(): Int = entries.size
}
