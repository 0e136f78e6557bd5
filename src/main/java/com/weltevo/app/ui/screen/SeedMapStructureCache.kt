/*
 * A thread-safe, least-recently-used cache of structure point lists keyed by string.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.SeedMapPoint

internal class SeedMapStructureCache(private val limit: Int) {
    /**
     * With access ordering, reads refresh an entry's place, so the first entry is the eviction
     * candidate.
     */
    private val entries = LinkedHashMap<String, List<SeedMapPoint>>(limit, 0.75f, true)

    @Synchronized operator fun get(key: String): List<SeedMapPoint>? = entries[key]

    @Synchronized fun put(key: String, points: List<SeedMapPoint>) {
        entries[key] = points
        // Drops least recently used lists until the size is at most limit.
        while (entries.size > limit) entries.remove(entries.entries.first().key)
    }
}
