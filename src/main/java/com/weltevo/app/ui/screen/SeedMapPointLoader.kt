/*
 * Fetches the spawn point from native code and, for Java edition only, stronghold coordinates
 * (requested with 24). Returns the spawn, or null when fewer than two values come back, paired
 * with the stronghold list.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.SeedMapEdition
import com.weltevo.app.data.SeedMapNative
import com.weltevo.app.data.SeedMapPoint
import com.weltevo.app.data.SeedMapVersion

internal fun loadSeedMapPoints(
    version: SeedMapVersion,
    activeSeed: Long
): Pair<SeedMapPoint?, List<SeedMapPoint>> {
    val spawn = SeedMapNative.nativeSpawn(version.nativeValue, activeSeed)
    val strongholds = if (version.edition == SeedMapEdition.Java) {
        SeedMapNative.nativeStrongholds(version.nativeValue, activeSeed, 24)
    } else {
        IntArray(0)
    }
    // The flat stronghold array is read as x,z pairs, and a trailing odd value is dropped, so
    // [10,20,30] yields one point.
    return (if (spawn.size >= 2) SeedMapPoint(-1, spawn[0], spawn[1]) else null) to
        strongholds.toList().chunked(2).filter { it.size == 2 }.map { SeedMapPoint(-2, it[0], it[1]) }
}
