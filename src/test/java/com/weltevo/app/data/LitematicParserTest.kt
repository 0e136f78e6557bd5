/*
 * Builds small gzip-compressed NBT files in Litematic layout and checks that LitematicParser reads
 * metadata, regions, materials and layers from them. It also checks that a broken gzip stream
 * becomes a LitematicParseException. Finally, it checks that LitematicBlockModelAsset matches
 * piped values and OR lists in block-state conditions.
 */
package com.weltevo.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.GZIPOutputStream

/** Writes .litematic files for tests with a tiny NBT writer (Int, Long, String, LongArray, List<Map>, Map). */
internal object TestLitematic {
    /**
     * A named tag is its type byte, then its name in modified UTF-8, then the payload; map entries
     * and the root both go through here.
     */
    private fun DataOutputStream.tag(name: String, value: Any) {
        writeByte(typeOf(value)); writeUTF(name); payload(value)
    }

    /**
     * These are the NBT tag type ids; any other value type stops the writer.
     */
    private fun typeOf(value: Any) = when (value) {
        is Int -> 3; is Long -> 4; is String -> 8; is LongArray -> 12; is List<*> -> 9; is Map<*, *> -> 10
        else -> error("unsupported $value")
    }

    /**
     * A map is written as its named tags followed by a 0 byte that ends the compound.
     */
    private fun DataOutputStream.payload(value: Any) {
        when (value) {
            is Int -> writeInt(value)
            is Long -> writeLong(value)
            is String -> writeUTF(value)
            is LongArray -> { writeInt(value.size); value.forEach { writeLong(it) } }
            is List<*> -> {
                // A list records one element type, taken from its first element, so all elements
                // must share it; an empty list uses type 0.
                writeByte(if (value.isEmpty()) 0 else typeOf(value.first()!!)); writeInt(value.size)
                value.forEach { payload(it!!) }
            }
            is Map<*, *> -> { value.forEach { (k, v) -> tag(k as String, v!!) }; writeByte(0) }
        }
    }

    fun litematic(root: Map<String, Any>): ByteArray {
        val bytes = ByteArrayOutputStream()
        // use closes the GZIP stream so its trailer is written before the bytes are read out; the
        // root is a compound with an empty name.
        DataOutputStream(GZIPOutputStream(bytes)).use { it.tag("", root) }
        return bytes.toByteArray()
    }

    private fun vec(x: Int, y: Int, z: Int) = mapOf("x" to x, "y" to y, "z" to z)

    /** Palette indexes packed [bits] each into longs, storage order x, then z, then y. */
    private fun pack(bits: Int, indexes: List<Int>) =
        longArrayOf(indexes.foldIndexed(0L) { i, acc, p -> acc or (p.toLong() shl (i * bits)) })

    private fun region(x: Int, y: Int, size: Map<String, Int>, palette: List<Map<String, Any>>, states: LongArray) = mapOf(
        "Position" to vec(x, y, 0), "Size" to size, "BlockStatePalette" to palette, "BlockStates" to states,
        "Entities" to emptyList<Any>(), "TileEntities" to listOf(mapOf("id" to "chest")),
    )

    /**
     * A hut named [name]: region "main" (2x2x2 at y 10: 3 stone below, 1 oak log above) and region
     * "annex" (3x1x1: 2 dirt).
     */
    fun hut(name: String = "Hut"): ByteArray {
        val air = mapOf("Name" to "minecraft:air")
        // At 2 bits each, indexes 1,1,1,0,2,0,0,0 pack into one long as 1 + 4 + 16 + 512 = 533. In
        // x, z, y order the first four form the y 10 layer (three stone, one air) and the last
        // four the y 11 layer (one oak log).
        val main = region(
            0, 10, vec(2, 2, 2),
            listOf(air, mapOf("Name" to "minecraft:stone"), mapOf("Name" to "minecraft:oak_log", "Properties" to mapOf("axis" to "y"))),
            pack(2, listOf(1, 1, 1, 0, 2, 0, 0, 0)),
        )
        // Annex indexes 1, 0, 1 give dirt, air, dirt along x, so two dirt blocks.
        val annex = region(5, 0, vec(3, 1, 1), listOf(air, mapOf("Name" to "minecraft:dirt")), pack(2, listOf(1, 0, 1)))
        // TotalBlocks 6 matches the 4 blocks in main plus the 2 in annex.
        return litematic(
            mapOf(
                "Version" to 6,
                "MinecraftDataVersion" to 3700,
                "Metadata" to mapOf("Name" to name, "EnclosingSize" to vec(8, 12, 2), "TotalBlocks" to 6),
                "Regions" to mapOf("main" to main, "annex" to annex),
            ),
        )
    }
}

class LitematicParserTest {
    @Test
    fun readsRegionsPaletteStatesAndLayers() {
        val blueprint = LitematicParser.parse(TestLitematic.hut(), "hut.litematic")

        assertEquals("Hut", blueprint.metadata.name)
        assertEquals(6, blueprint.formatVersion)
        // The regions come back with annex ahead of main, each with the size it was written with.
        assertEquals(listOf("annex" to LitematicVector(3, 1, 1), "main" to LitematicVector(2, 2, 2)), blueprint.regions.map { it.name to it.size })
        assertEquals(1, blueprint.regions.first().tileEntityCount)
        // Every region counts towards the materials; layers and the viewer come from the largest.
        assertEquals(
            listOf("minecraft:stone" to 3, "minecraft:dirt" to 2, "minecraft:oak_log[axis=y]" to 1),
            blueprint.materials.map { it.stateName to it.count },
        )
        assertEquals("main", blueprint.viewerRegionName)
        // Only main's 4 non-air blocks are decoded, not annex's 2.
        assertEquals(4, blueprint.decodedNonAirBlocks)
        // Each layer's worldY is the region's y 10 plus the local y; step 1 holds the 3 stone,
        // step 2 the single oak log.
        assertEquals(listOf(Triple(1, 10, 3), Triple(2, 11, 1)), blueprint.layers.map { Triple(it.step, it.worldY, it.blockCount) })
        assertEquals("Oak log", blueprint.layers[1].materials.single().displayName)
    }

    @Test
    fun rejectsCorruptInput() {
        val error = assertThrows(LitematicParseException::class.java) {
            // These bytes begin with the gzip magic number but are not a valid stream, so reading
            // fails and the parser reports its own message.
            LitematicParser.parse(byteArrayOf(0x1F, 0x8B.toByte(), 1, 2, 3), "bad.litematic")
        }
        assertEquals("无法解压或读取该 Litematic 文件。", error.message)
    }

    @Test
    fun blockModelConditionsTakePipedValuesAndOrLists() {
        val asset = LitematicBlockModelAsset.parse(
            """{"variants": {"axis=x|z": [{"model": "log"}]},
               "multipart": [{"when": {"OR": [{"north": "true"}, {"east": "low|tall"}]}, "apply": [{"model": "side"}]}],
               "models": {"log": {"elements": [{"from": [0, 0, 0], "to": [16, 16, 16]}]},
                          "side": {"elements": [{"from": [0, 0, 0], "to": [8, 14, 8]}]}}}""",
        )
        // to[1] is the top y of each element the state resolves to, so 16 means the log cube and
        // 14 the side part.
        fun heights(state: String) = asset.resolve(state).parts.map { it.element.to[1] }
        assertEquals(listOf(16f), heights("oak_log[axis=z]"))
        // east=tall matches one of the piped values low|tall, which satisfies the OR; axis=y
        // matches no variant, so only the side part applies.
        assertEquals(listOf(14f), heights("wall[axis=y,east=tall,north=false]"))
        assertEquals(listOf(14f), heights("wall[axis=y,east=none,north=true]"))
        // Neither OR branch matches and axis=y has no variant, so nothing resolves.
        assertEquals(emptyList<Float>(), heights("wall[axis=y,east=none,north=false]"))
    }
}
