/*
 * Decides which fields a favorite's identityKey includes: Map leaves out the coordinates, and
 * Coordinate adds x and z.
 */
package com.weltevo.app.data

enum class SeedMapFavoriteKind {
    Map,
    Coordinate,
}
