/*
 * Exposes JNI functions from two native libraries for biome maps, terrain relief, spawn,
 * structures, strongholds and seed searching. The external functions take version, seed and area
 * arguments and return flat primitive arrays. Two wrappers turn those arrays into Kotlin types:
 * structures builds SeedMapPoint lists and findMatchingSeedBatch builds a SeedFinderBatch.
 */
package com.weltevo.app.data

object SeedMapNative {
    /**
     * Both libraries load in the object initializer, on first access to SeedMapNative, so they
     * load before any external function can run. If either library is missing, System.loadLibrary
     * throws UnsatisfiedLinkError at that point.
     */
    init {
        System.loadLibrary("weltevo_seedmap")
        System.loadLibrary("weltevo_bedrock_seedmap")
    }

    external fun nativeGenerateBiomes(
        mcVersion: Int,
        seed: Long,
        areaX: Int,
        areaZ: Int,
        areaWidth: Int,
        areaHeight: Int,
        dimension: Int,
        yHeight: Int
    ): IntArray

    external fun nativeBiomeAt(
        mcVersion: Int,
        seed: Long,
        blockX: Int,
        blockZ: Int,
        dimension: Int,
        yHeight: Int
    ): Int

    external fun nativeBiomeColors(): IntArray

    external fun nativeGenerateRelief(
        mcVersion: Int,
        seed: Long,
        areaX: Int,
        areaZ: Int,
        areaWidth: Int,
        areaHeight: Int
    ): FloatArray

    external fun nativeGenerateBedrockBiomes(
        version: Int,
        seed: Long,
        areaX: Int,
        areaZ: Int,
        areaWidth: Int,
        areaHeight: Int,
        dimension: Int,
        yHeight: Int
    ): IntArray

    external fun nativeSpawn(mcVersion: Int, seed: Long): IntArray

    external fun nativeStructures(
        mcVersion: Int,
        seed: Long,
        structureTypes: IntArray,
        minX: Int,
        minZ: Int,
        maxX: Int,
        maxZ: Int
    ): IntArray

    external fun nativeStrongholds(mcVersion: Int, seed: Long, count: Int): IntArray

    external fun nativeFindMatchingSeedBatch(
        mcVersion: Int,
        startingSeed: Long,
        biomeIds: IntArray,
        structureType: Int,
        rangeBlocks: Int,
        dimension: Int,
        yHeight: Int,
        maxCandidates: Int
    ): LongArray

    fun structures(
        mcVersion: Int,
        seed: Long,
        structureTypes: IntArray,
        minX: Int,
        minZ: Int,
        maxX: Int,
        maxZ: Int
    ): List<SeedMapPoint> {
        // The native result is a flat array of (type, x, z) triples; incomplete trailing chunks are skipped.
        return nativeStructures(mcVersion, seed, structureTypes, minX, minZ, maxX, maxZ)
            .toList()
            .chunked(3)
            .mapNotNull { chunk ->
                if (chunk.size == 3) SeedMapPoint(chunk[0], chunk[1], chunk[2]) else null
            }
    }

    /**
     * Reads the native batch result by position: index 0 is the found flag, index 1 is the next
     * seed and index 2 is the candidate count.
     */
    fun findMatchingSeedBatch(
        mcVersion: Int,
        startingSeed: Long,
        biomeIds: IntArray,
        structureType: Int,
        rangeBlocks: Int,
        dimension: Int,
        yHeight: Int,
        maxCandidates: Int
    ): SeedFinderBatch {
        val result = nativeFindMatchingSeedBatch(
            mcVersion, startingSeed, biomeIds, structureType, rangeBlocks, dimension, yHeight, maxCandidates
        )
        // Only an exact 1 at index 0 counts as found. An empty or shorter array gives false.
        val found = result.getOrNull(0) == 1L
        // Missing entries fall back to defaults, so an empty array yields SeedFinderBatch(false,
        // startingSeed, 0).
        val nextSeed = result.getOrNull(1) ?: startingSeed
        val count = result.getOrNull(2) ?: 0L
        return SeedFinderBatch(found, nextSeed, count)
    }
}
