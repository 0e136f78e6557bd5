/*
 * Toggles favorites in a set by identity key and converts each favorite to and from a
 * pipe-separated string, so decodeSeedMapFavorite reads what encodeSeedMapFavorite writes, along
 * with an older two-field form.
 */
package com.weltevo.app.data

fun toggleSeedMapFavorite(favorites: Set<SeedMapFavorite>, candidate: SeedMapFavorite): Set<SeedMapFavorite> {
    val match = favorites.firstOrNull { it.identityKey == candidate.identityKey }
    // Removes the stored match rather than the candidate, so an entry that differs from the
    // candidate only in fields other than identityKey is still dropped.
    return if (match == null) favorites + candidate else favorites - match
}

/**
 * Field order here fixes the indexes decodeSeedMapFavorite reads, and a null biomeId becomes an
 * empty field.
 */
fun encodeSeedMapFavorite(favorite: SeedMapFavorite): String = listOf(
    "v2",
    favorite.kind.name,
    favorite.seed,
    favorite.versionKey,
    favorite.dimension,
    favorite.x,
    favorite.z,
    favorite.biomeId ?: "",
    favorite.createdAt,
).joinToString("|")

fun decodeSeedMapFavorite(encoded: String): SeedMapFavorite? {
    val parts = encoded.split('|')
    if (parts.firstOrNull() != "v2") {
        // Legacy format: "seed|versionKey", remaining fields take their defaults
        val seed = parts.getOrNull(0)?.toLongOrNull() ?: return null
        return SeedMapFavorite(
            kind = SeedMapFavoriteKind.Map,
            seed = seed,
            versionKey = parts.getOrNull(1).orEmpty(),
        )
    }

    val kind = parts.getOrNull(1)?.let { raw ->
        runCatching { SeedMapFavoriteKind.valueOf(raw) }.getOrNull()
    } ?: return null
    val seed = parts.getOrNull(2)?.toLongOrNull() ?: return null
    val versionKey = parts.getOrNull(3).orEmpty()
    val dimension = parts.getOrNull(4)?.toIntOrNull() ?: 0
    val x = parts.getOrNull(5)?.toIntOrNull() ?: 0
    val z = parts.getOrNull(6)?.toIntOrNull() ?: 0
    // An empty field fails toIntOrNull, so a null biomeId comes back as null after the round trip.
    val biomeId = parts.getOrNull(7)?.toIntOrNull()
    val createdAt = parts.getOrNull(8)?.toLongOrNull() ?: 0L
    return SeedMapFavorite(kind, seed, versionKey, dimension, x, z, biomeId, createdAt)
}
