/*
 * A thread-safe, least-recently-used cache of renders keyed by string.
 */
package com.weltevo.app.ui.screen

internal class SeedMapRenderCache(private val limit: Int) {
    /**
     * Access order is true, so get moves an entry to the end and the first entry is always the
     * least recently used.
     */
    private val entries = LinkedHashMap<String, SeedMapRender>(limit, 0.75f, true)

    /**
     * Synchronized because an access-ordered get reorders the map.
     */
    @Synchronized
    fun get(key: String): SeedMapRender? = entries[key]

    @Synchronized
    fun put(key: String, render: SeedMapRender) {
        entries[key] = render
        // Evicts the oldest entries until the size is back within limit.
        while (entries.size > limit) {
            entries.remove(entries.entries.first().key)
        }
    }

    @Synchronized
    fun clear() = entries.clear()
}
