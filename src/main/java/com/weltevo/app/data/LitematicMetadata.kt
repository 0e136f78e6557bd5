/*
 * Holds the summary fields read from a litematic file's Metadata compound.
 */
package com.weltevo.app.data

data class LitematicMetadata(
    val name: String,
    val author: String,
    val description: String,
    val totalBlocks: Int,
    val totalVolume: Int,
    val regionCount: Int,
    val enclosingSize: LitematicVector,
    val timeCreated: Long?,
    val timeModified: Long?
)
