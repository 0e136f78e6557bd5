/*
 * Returns structure points inside a rectangle around a requested center. The edition decides the
 * path: Bedrock uses BedrockStructureCalculator and other editions use native code. Each result
 * list is cached under a key built from the request.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.BedrockStructureCalculator
import com.weltevo.app.data.SeedMapEdition
import com.weltevo.app.data.SeedMapNative
import com.weltevo.app.data.SeedMapPoint
import com.weltevo.app.data.SeedMapVersion

internal fun loadSeedMapStructures(
    version: SeedMapVersion,
    activeSeed: Long,
    dimension: Int,
    requestCenterX: Int,
    requestRadiusX: Int,
    requestCenterZ: Int,
    requestRadiusZ: Int,
    selectedStructures: Set<Int>,
    structureCache: SeedMapStructureCache
): List<SeedMapPoint> {
    // Bounds extend the radius on each side of the center, so center 100 with radius 50 spans 50
    // to 150.
    val requestMinX = requestCenterX - requestRadiusX
    val requestMinZ = requestCenterZ - requestRadiusZ
    val requestMaxX = requestCenterX + requestRadiusX
    val requestMaxZ = requestCenterZ + requestRadiusZ
    // The key stores the center and radius rather than the bounds, and these fully determine the
    // bounds.
    val structureKey = listOf(
        version.key,
        activeSeed,
        dimension,
        requestCenterX,
        requestCenterZ,
        requestRadiusX,
        requestRadiusZ,
        selectedStructures.sorted().joinToString(",")
    ).joinToString(":")
    // On a cache miss the list is computed once, then stored via also before it is returned.
    return structureCache.get(structureKey) ?: (if (version.edition == SeedMapEdition.Bedrock) {
        BedrockStructureCalculator.structures(
            version,
            activeSeed,
            selectedStructures.toIntArray(),
            requestMinX,
            requestMinZ,
            requestMaxX,
            requestMaxZ
        )
    } else {
        SeedMapNative.structures(
            version.nativeValue,
            activeSeed,
            selectedStructures.toIntArray(),
            requestMinX,
            requestMinZ,
            requestMaxX,
            requestMaxZ
        )
    }).also { points -> structureCache.put(structureKey, points) }
}
