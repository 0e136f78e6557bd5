package com.weltevo.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.GZIPOutputStream

class LitematicParserTest {
    /** A tiny NBT writer: values are Int, Long, String, LongArray, List<Map> or Map. */
    private fun DataOutputStream.tag(name: String, value: Any) {
        writeByte(typeOf(value)); writeUTF(name); payload(value)
    }

    private fun typeOf(value: Any) = when (value) {
        is Int -> 3; is Long -> 4; is String -> 8; is LongArray -> 12; is List<*> -> 9; is Map<*, *> -> 10
        else -> error("unsupported $value")
    }

    private fun DataOutputStream.payload(value: Any) {
        when (value) {
            is Int -> writeInt(value)
            is Long -> writeLong(value)
            is String -> writeUTF(value)
            is LongArray -> { writeInt(value.size); value.forEach { writeLong(it) } }
            is List<*> -> {
                writeByte(if (value.isEmpty()) 0 else typeOf(value.first()!!)); writeInt(value.size)
                value.forEach { payload(it!!) }
            }
            is Map<*, *> -> { value.forEach { (k, v) -> tag(k as String, v!!) }; writeByte(0) }
        }
    }

    private fun litematic(root: Map<String, Any>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(GZIPOutputStream(bytes)).use { it.tag("", root) }
        return bytes.toByteArray()
    }

    private fun vec(x: Int, y: Int, z: Int) = mapOf("x" to x, "y" to y, "z" to z)

    @Test
    fun readsRegionsPaletteStatesAndLayers() {
        // 2x2x2, palette of 3 needs 2 bits; storage order is x, then z, then y.
        val indexes = listOf(1, 1, 1, 0, 2, 0, 0, 0)
        val packed = indexes.foldIndexed(0L) { i, acc, p -> acc or (p.toLong() shl (i * 2)) }
        val region = mapOf(
            "Position" to vec(0, 10, 0),
            "Size" to vec(2, 2, 2),
            "BlockStatePalette" to listOf(
                mapOf("Name" to "minecraft:air"),
                mapOf("Name" to "minecraft:stone"),
                mapOf("Name" to "minecraft:oak_log", "Properties" to mapOf("axis" to "y")),
            ),
            "BlockStates" to longArrayOf(packed),
            "Entities" to emptyList<Any>(),
            "TileEntities" to listOf(mapOf("id" to "chest")),
        )
        val bytes = litematic(
            mapOf(
                "Version" to 6,
                "MinecraftDataVersion" to 3700,
                "Metadata" to mapOf("Name" to "Hut", "EnclosingSize" to vec(2, 2, 2), "TotalBlocks" to 4),
                "Regions" to mapOf("main" to region),
            ),
        )

        val blueprint = LitematicParser.parse(bytes, "hut.litematic")

        assertEquals("Hut", blueprint.metadata.name)
        assertEquals(6, blueprint.formatVersion)
        assertEquals(LitematicVector(2, 2, 2), blueprint.regions.single().size)
        assertEquals(1, blueprint.regions.single().tileEntityCount)
        assertEquals(4, blueprint.decodedNonAirBlocks)
        assertEquals(
            listOf("minecraft:stone" to 3, "minecraft:oak_log[axis=y]" to 1),
            blueprint.materials.map { it.stateName to it.count },
        )
        assertEquals(listOf(Triple(1, 10, 3), Triple(2, 11, 1)), blueprint.layers.map { Triple(it.step, it.worldY, it.blockCount) })
        assertEquals("Oak log", blueprint.layers[1].materials.single().displayName)
    }

    @Test
    fun rejectsCorruptInput() {
        val error = assertThrows(LitematicParseException::class.java) {
            LitematicParser.parse(byteArrayOf(0x1F, 0x8B.toByte(), 1, 2, 3), "bad.litematic")
        }
        assertEquals("无法解压或读取该 Litematic 文件。", error.message)
    }
}
