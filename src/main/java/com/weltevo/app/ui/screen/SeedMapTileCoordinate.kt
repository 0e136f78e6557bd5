/*
 * Pairs an x and a z integer, compared and hashed by value.
 */
package com.weltevo.app.ui.screen

data class SeedMapTileCoordinate(val x: Int, val z: Int)
