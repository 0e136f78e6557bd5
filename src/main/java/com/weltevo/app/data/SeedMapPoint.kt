/*
 * Holds one native (type, x, z) triple, as parsed by SeedMapNative.structures.
 */
package com.weltevo.app.data

data class SeedMapPoint(val type: Int, val x: Int, val z: Int)
