package com.weltevo.app.ui

internal object DisplayedCoverImageRegistry {
    private const val MAX_ENTRIES = 512

    /**
     * Insertion order puts the oldest key first.
     */
    private val keys = linkedSetOf<String>()

    @Synchronized
    fun contains(key: String): Boolean {
        return key in keys
    }

    @Synchronized
    fun add(key: String) {
        // Re-adding a present key keeps its original age.
        if (!keys.add(key)) return
        // Drop the oldest keys once the set grows past the limit
        while (keys.size > MAX_ENTRIES) {
            val iterator = keys.iterator()
            if (!iterator.hasNext()) return
            iterator.next()
            iterator.remove()
        }
    }
}
