/*
 * Describes a saved favorite; identityKey joins the fields that tell one favorite from another
 * with colons.
 */
package com.weltevo.app.data

data class SeedMapFavorite(
    val kind: SeedMapFavoriteKind,
    val seed: Long,
    val versionKey: String,
    val dimension: Int = 0,
    val x: Int = 0,
    val z: Int = 0,
    val biomeId: Int? = null,
    val createdAt: Long = System.currentTimeMillis(),
) {
    val identityKey: String
        get() = when (kind) {
            // Map keys leave out x, z, biomeId and createdAt, so seed 42, version "v1", dimension
            // 0 gives "Map:42:v1:0".
            SeedMapFavoriteKind.Map -> listOf(kind.name, seed, versionKey, dimension).joinToString(":")
            // Coordinate keys add x and z but still skip biomeId.
            SeedMapFavoriteKind.Coordinate -> listOf(kind.name, seed, versionKey, dimension, x, z).joinToString(":")
        }
}
