/*
 * Immutable summary of one parsed file, holding its name, size, fingerprint, version numbers,
 * metadata, regions, materials, layers and viewer blocks.
 */
package com.weltevo.app.data

/**
 * Data-class equality and hashing compare every field, including each list, so comparing two
 * blueprints walks their full contents.
 */
data class LitematicBlueprint(
    val fileName: String,
    val fileSizeBytes: Long,
    val fingerprint: String,
    val formatVersion: Int,
    val minecraftDataVersion: Int,
    val metadata: LitematicMetadata,
    val regions: List<LitematicRegion>,
    val materials: List<LitematicMaterial>,
    val layers: List<LitematicLayer>,
    val viewerBlocks: List<LitematicBlock>,
    val viewerRegionName: String,
    val decodedNonAirBlocks: Int,
    val guideTruncated: Boolean,
    val viewerTruncated: Boolean
)
