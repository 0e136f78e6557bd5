/*
 * Decompresses the file behind a byte cap, reads the NBT tree into nested maps, lists and arrays,
 * and then pulls out the Metadata and Regions compounds. Each region's palette and packed
 * BlockStates longs are unpacked index by index. Every region feeds whole-file material counts,
 * while only the largest region also feeds per-Y layer summaries and viewer blocks. A single block
 * budget is shared by all regions in decode order. Any IOException or RuntimeException raised on
 * the way is rethrown as a LitematicParseException.
 */
package com.weltevo.app.data

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Locale
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

/**
 * Parses .litematic files into a [LitematicBlueprint] with material counts,
 * per-layer summaries of the largest region and a capped set of viewer blocks.
 */
internal object LitematicParser {
    /**
     * The compressed size cap, checked before any decompression starts. It is the only limit here
     * that is visible outside the object.
     */
    const val MAX_COMPRESSED_BYTES = 20 * 1024 * 1024
    /**
     * The cap on decompressed NBT bytes, enforced by LimitedInputStream while reading, so a small
     * compressed file cannot expand without bound.
     */
    private const val MAX_DECOMPRESSED_BYTES = 192L * 1024 * 1024
    /**
     * The budget shared by all regions: each region decodes at most what the regions decoded
     * before it have left over.
     */
    private const val MAX_DECODE_BLOCKS = 3_000_000
    /**
     * The cap on how many storage indexes of the largest region feed the layer summaries and
     * viewer blocks.
     */
    private const val MAX_GUIDE_BLOCKS = 3_000_000
    /**
     * The cap on viewerBlocks; non-air blocks past it are still counted in decodedBlocks.
     */
    private const val MAX_VIEWER_BLOCKS = 100_000
    /**
     * The largest list or array length readLength accepts, checked before any array is allocated.
     */
    private const val MAX_COLLECTION_LENGTH = 8_000_000

    /**
     * blockNames is keyed by the block id with its namespace and without properties, such as
     * minecraft:oak_planks. Ids missing from it get a name built from the id by materialOf.
     * fileName is only copied into the result.
     */
    fun parse(
        compressed: ByteArray,
        fileName: String,
        blockNames: Map<String, String> = emptyMap(),
        materialAssets: LitematicMaterialAssetCatalog = LitematicMaterialAssetCatalog.Empty,
    ): LitematicBlueprint {
        if (compressed.isEmpty()) throw LitematicParseException("文件内容为空。")
        if (compressed.size > MAX_COMPRESSED_BYTES) throw LitematicParseException("文件超过 20MB。")

        return try {
            // A root tag that is not a compound throws here directly. Truncation, unknown tags and
            // the size caps surface as IOExceptions, which are caught below.
            val root = readRootCompound(compressed)
            val metadata = root.compound("Metadata")
                ?: throw LitematicParseException("文件格式不符合 .litematic 规范：缺少 Metadata。")
            val regions = root.compound("Regions")
                ?: throw LitematicParseException("文件格式不符合 .litematic 规范：缺少 Regions。")

            // A blank name or author falls back to fixed placeholder text. Missing or non-numeric
            // counts read as 0, and the timestamps read as null. A RegionCount of 0 or less is
            // replaced by the number of entries in Regions.
            val metadataModel = LitematicMetadata(
                name = metadata.string("Name").ifBlank { "未命名建筑" },
                author = metadata.string("Author").ifBlank { "未知作者" },
                description = metadata.string("Description"),
                totalBlocks = metadata.int_("TotalBlocks"),
                totalVolume = metadata.int_("TotalVolume"),
                regionCount = metadata.int_("RegionCount").takeIf { it > 0 } ?: regions.size,
                enclosingSize = metadata.vector("EnclosingSize"),
                timeCreated = metadata.longOrNull("TimeCreated"),
                timeModified = metadata.longOrNull("TimeModified"),
            )

            // Entries of Regions that are not compounds are dropped. Sorting by name fixes both
            // the region order in the result and the order in which secondary regions are decoded.
            val regionSources = regions.mapNotNull { (name, value) ->
                val region = value.asCompound() ?: return@mapNotNull null
                val size = region.vector("Size")
                val position = region.vector("Position")
                // A missing BlockStates becomes an empty array, which prevents any decoding of a
                // multi-entry palette. A missing palette becomes a single air entry.
                RegionSource(
                    name = name,
                    position = position,
                    size = size,
                    volume = volumeOf(size),
                    palette = parsePalette(region["BlockStatePalette"]),
                    states = (region["BlockStates"] as? LongArray) ?: LongArray(0),
                    entityCount = region.listCount("Entities"),
                    tileEntityCount = region.listCount("TileEntities"),
                )
            }.sortedBy { it.name }
            if (regionSources.isEmpty()) throw LitematicParseException("文件中没有可读取的区域。")

            // On a volume tie, the first region in name order wins, because maxByOrNull keeps the
            // first maximum.
            val primary = regionSources.maxByOrNull { it.volume }
                ?: throw LitematicParseException("未找到可用于预览的区域。")
            // For a 200x300x100 primary region (6,000,000 indexes), only the first 3,000,000 feed
            // layers and viewer blocks, and guideTruncated becomes true.
            val guideLimit = min(primary.volume, MAX_GUIDE_BLOCKS)
            val materialCounts = LinkedHashMap<String, Int>()
            val primaryColumnCounts = LinkedHashMap<Int, LinkedHashMap<String, Int>>()
            val primaryColumnTotals = LinkedHashMap<Int, Int>()
            var decodedBlocks = 0
            var remainingBudget = MAX_DECODE_BLOCKS
            // The initial capacity is bounded by both the viewer cap and the primary's guide
            // range, so a tiny region does not preallocate 100,000 slots.
            val visibleBlocks = ArrayList<LitematicBlock>(min(MAX_VIEWER_BLOCKS, guideLimit))

            // The primary region is decoded first, the others follow in name order.
            (listOf(primary) + regionSources.filter { it !== primary }).forEach { region ->
                val allowed = min(region.volume, remainingBudget)
                // allowed limits the indexes counted toward materials. For example, after a
                // primary of 2,500,000, a 1,000,000 region gets 500,000, and every later region
                // gets 0 and is skipped by the storageLimit check.
                val isPrimary = region === primary
                // The primary goes first with the full budget, and both caps are 3,000,000, so
                // allowed equals guideLimit for it. The max keeps every guide index decodable even
                // when allowed is smaller.
                val storageLimit = if (isPrimary) max(allowed, guideLimit) else allowed
                if (storageLimit > 0 && region.palette.isNotEmpty()) {
                    // A one-entry palette needs no BlockStates: every index holds that state, so
                    // region.states is never read.
                    if (region.palette.size == 1) {
                        val state = region.palette[0]
                        for (index in 0 until storageLimit) {
                            // In this branch only the primary region can have indexes past
                            // allowed, and those count for layers only.
                            val currentRegion = index < allowed
                            if (currentRegion && !isAir(state)) {
                                materialCounts[state] = materialCounts.getOrDefault(state, 0) + 1
                            }
                            if (isPrimary && index < guideLimit) {
                                if (!isAir(state)) {
                                    // Storage order runs x fastest, then z, then y. Negative sizes
                                    // are then mapped to region coordinates.
                                    val storageCoordinate = indexToCoordinates(index, primary.size)
                                    val x = storageToRegionCoordinate(storageCoordinate.first, primary.size.x)
                                    val y = storageToRegionCoordinate(storageCoordinate.second, primary.size.y)
                                    val z = storageToRegionCoordinate(storageCoordinate.third, primary.size.z)
                                    // Layer keys are region-relative Y values, so with a negative
                                    // Y size they run from size.y + 1 up to 0.
                                    val columnCounts = primaryColumnCounts.getOrPut(y) { LinkedHashMap() }
                                    columnCounts[state] = columnCounts.getOrDefault(state, 0) + 1
                                    primaryColumnTotals[y] = primaryColumnTotals.getOrDefault(y, 0) + 1
                                    // This counts every non-air guide block, including those
                                    // beyond the viewer cap, which is what viewerTruncated
                                    // compares against.
                                    decodedBlocks++
                                    if (visibleBlocks.size < MAX_VIEWER_BLOCKS) {
                                        visibleBlocks.add(
                                            LitematicBlock(
                                                x = x,
                                                y = y,
                                                z = z,
                                                localY = y,
                                                stateName = state,
                                                color = colorForState(state),
                                                textureAssetPath = materialAssets.resolve(state),
                                            ),
                                        )
                                    }
                                }
                            }
                        }
                    } else if (region.states.isNotEmpty()) {
                        // For example, a palette of 5 gives ceil(2.32) = 3 bits and a palette of
                        // 17 gives 5 bits. A palette of 2 or 3 still uses the 2-bit minimum.
                        val bitsPerBlock = max(
                            2,
                            ceil(ln(region.palette.size.toDouble()) / ln(2.0)).toInt(),
                        )
                        // The layout is decided once per region, from the array length or else
                        // from a sample.
                        val packing = detectPacking(region.states, storageLimit, bitsPerBlock, region.palette.size)
                        for (index in 0 until storageLimit) {
                            // A null index means BlockStates is too short for this index. The
                            // region's loop stops there, so later indexes count toward neither
                            // materials nor layers.
                            val paletteIndex = extractPaletteIndex(region.states, index, bitsPerBlock, packing) ?: break
                            // An index outside the palette is kept as a named unknown state and
                            // counted like any other non-air material.
                            val state = region.palette.getOrNull(paletteIndex) ?: "unknown_state_$paletteIndex"
                            if (index < allowed && !isAir(state)) {
                                materialCounts[state] = materialCounts.getOrDefault(state, 0) + 1
                            }
                            if (isPrimary && index < guideLimit) {
                                if (!isAir(state)) {
                                    val storageCoordinate = indexToCoordinates(index, primary.size)
                                    val x = storageToRegionCoordinate(storageCoordinate.first, primary.size.x)
                                    val y = storageToRegionCoordinate(storageCoordinate.second, primary.size.y)
                                    val z = storageToRegionCoordinate(storageCoordinate.third, primary.size.z)
                                    val columnCounts = primaryColumnCounts.getOrPut(y) { LinkedHashMap() }
                                    columnCounts[state] = columnCounts.getOrDefault(state, 0) + 1
                                    primaryColumnTotals[y] = primaryColumnTotals.getOrDefault(y, 0) + 1
                                    decodedBlocks++
                                    if (visibleBlocks.size < MAX_VIEWER_BLOCKS) {
                                        visibleBlocks.add(
                                            LitematicBlock(
                                                x = x,
                                                y = y,
                                                z = z,
                                                localY = y,
                                                stateName = state,
                                                color = colorForState(state),
                                                textureAssetPath = materialAssets.resolve(state),
                                            ),
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // allowed is subtracted even when the region was skipped or stopped early, so the
                // remaining budget tracks volumes, not blocks actually decoded.
                remainingBudget -= allowed
            }

            // sortedByDescending is stable, so materials with equal counts keep the order in which
            // they were first seen across regions.
            val materials = materialCounts.entries
                .sortedByDescending { it.value }
                .map { (state, count) ->
                    materialOf(state, count, blockNames, materialAssets)
                }

            // Only Y values holding at least one non-air block produce a layer. For example,
            // blocks only at y = 0 and y = 2 give steps 1 and 2, with no empty step for y = 1.
            val layers = primaryColumnCounts.entries
                .sortedBy { it.key }
                .mapIndexed { index, (y, columnCounts) ->
                    val sliceY = primary.position.y + y
                    val slicePaletteIndex = y
                    val sliceBlockCount = primaryColumnTotals[y] ?: 0
                    val sliceMaterials = columnCounts.entries.sortedByDescending { it.value }
                        .map { perMat ->
                            materialOf(perMat.key, perMat.value, blockNames, materialAssets)
                        }
                    LitematicLayer(
                        step = index + 1,
                        localY = slicePaletteIndex,
                        worldY = sliceY,
                        blockCount = sliceBlockCount,
                        materials = sliceMaterials,
                    )
                }

            // The fingerprint is derived from the compressed bytes, so the same litematic content
            // recompressed differently gets a different value.
            val fingerprint = fingerprint(compressed)
            // guideTruncated is true when the primary has more indexes than MAX_GUIDE_BLOCKS.
            // viewerTruncated is additionally true when non-air blocks outran the viewer cap.
            LitematicBlueprint(
                fileName = fileName,
                fileSizeBytes = compressed.size.toLong(),
                fingerprint = fingerprint,
                formatVersion = root.int_("Version"),
                minecraftDataVersion = root.int_("MinecraftDataVersion"),
                metadata = metadataModel,
                regions = regionSources.map {
                    // Every parsed region is listed, including those the decode budget skipped.
                    LitematicRegion(
                        name = it.name,
                        position = it.position,
                        size = it.size,
                        volume = it.volume,
                        paletteSize = it.palette.size,
                        entityCount = it.entityCount,
                        tileEntityCount = it.tileEntityCount,
                    )
                },
                materials = materials,
                layers = layers,
                viewerBlocks = visibleBlocks,
                viewerRegionName = primary.name,
                decodedNonAirBlocks = decodedBlocks,
                viewerTruncated = decodedBlocks > visibleBlocks.size || primary.volume > guideLimit,
                guideTruncated = primary.volume > guideLimit,
            )
        } catch (error: LitematicParseException) {
            // Messages thrown on purpose inside the try pass through unchanged instead of being
            // rewrapped below.
            throw error
        } catch (error: EOFException) {
            // This clause must come before IOException because EOFException is a subclass of it;
            // truncated input gets its own message.
            throw LitematicParseException("文件数据不完整或已损坏。", error)
        } catch (error: IOException) {
            throw LitematicParseException("无法解压或读取该 Litematic 文件。", error)
        } catch (error: RuntimeException) {
            // Any other runtime failure while walking the tree is reported as an invalid
            // structure.
            throw LitematicParseException("Litematic 数据结构无效。", error)
        }
    }

    /**
     * Holds the working data for one region. volume is the capped absolute product of the size,
     * and palette holds full state strings addressed by the packed values.
     */
    private data class RegionSource(
        val name: String,
        val position: LitematicVector,
        val size: LitematicVector,
        val volume: Int,
        val palette: List<String>,
        val states: LongArray,
        val entityCount: Int,
        val tileEntityCount: Int,
    )

    /**
     * Input starting with the gzip header is gunzipped; anything else goes through a zlib
     * Inflater. Both expand lazily behind LimitedInputStream, so the cap counts decompressed
     * bytes.
     */
    private fun readRootCompound(compressed: ByteArray): Map<String, Any?> {
        val compressedInput = ByteArrayInputStream(compressed)
        val expanded = when {
            compressed.size >= 2 &&
                compressed[0].toInt() and 0xFF == 0x1F &&
                compressed[1].toInt() and 0xFF == 0x8B -> GZIPInputStream(compressedInput)
            else -> InflaterInputStream(compressedInput)
        }
        val limited = LimitedInputStream(expanded, MAX_DECOMPRESSED_BYTES)
        /**
         * Closing the DataInputStream also closes the limiter and the decompressor beneath it.
         */
        return DataInputStream(limited).use { input ->
            val reader = NbtReader(input)
            // The root is read by hand: its type byte and name come before the compound body, and
            // the name is discarded.
            val rootType = input.readUnsignedByte()
            if (rootType != NbtReader.TAG_COMPOUND) throw LitematicParseException("NBT 根节点不是 Compound。")
            reader.readString()
            reader.readCompound(depth = 0)
        }
    }

    /**
     * Reads NBT payloads in the big-endian DataInputStream layout. Each compound entry is a tag
     * byte, a length-prefixed UTF-8 name and a payload, and a compound ends at a TAG_END byte.
     */
    private class NbtReader(private val input: DataInputStream) {
        /**
         * A later entry with a duplicate name overwrites the earlier one. Skipped entries keep
         * their key with a null value, and counted lists are stored as NbtListSummary.
         */
        fun readCompound(depth: Int): Map<String, Any?> {
            checkDepth(depth)
            val result = LinkedHashMap<String, Any?>()
            while (true) {
                val tag = input.readUnsignedByte()
                if (tag == TAG_END) break
                val name = readString()
                result[name] = when {
                    name in SUMMARY_LIST_NAMES && tag == TAG_LIST -> readListSummary(depth + 1)
                    name in SKIPPED_NAMES -> {
                        skipPayload(tag, depth + 1)
                        null
                    }
                    else -> readPayload(tag, depth + 1)
                }
            }
            return result
        }

        /**
         * The length is an unsigned short, so a name or string value is at most 65,535 bytes.
         */
        fun readString(): String {
            val length = input.readUnsignedShort()
            if (length == 0) return ""
            val bytes = ByteArray(length)
            input.readFully(bytes)
            return String(bytes, StandardCharsets.UTF_8)
        }

        /**
         * Returns boxed Byte, Short, Int, Long, Float or Double, or a String, a primitive array, a
         * List or a Map. The Map accessor extensions read these back with safe casts, so a wrong
         * type degrades to a default.
         */
        private fun readPayload(tag: Int, depth: Int): Any? {
            checkDepth(depth)
            return when (tag) {
                TAG_END -> null
                TAG_BYTE -> input.readByte()
                TAG_SHORT -> input.readShort()
                TAG_INT -> input.readInt()
                TAG_LONG -> input.readLong()
                TAG_FLOAT -> input.readFloat()
                TAG_DOUBLE -> input.readDouble()
                TAG_BYTE_ARRAY -> ByteArray(readLength()).also(input::readFully)
                TAG_STRING -> readString()
                TAG_LIST -> readList(depth + 1)
                TAG_COMPOUND -> readCompound(depth + 1)
                TAG_INT_ARRAY -> IntArray(readLength()) { input.readInt() }
                TAG_LONG_ARRAY -> LongArray(readLength()) { input.readLong() }
                else -> throw IOException("未知 NBT 标签类型：$tag")
            }
        }

        /**
         * All elements share the one type byte read first, and the list is allocated at its
         * declared size, which readLength keeps bounded.
         */
        private fun readList(depth: Int): List<Any?> {
            val elementType = input.readUnsignedByte()
            val size = readLength()
            return ArrayList<Any?>(size).also { list ->
                repeat(size) { list += readPayload(elementType, depth + 1) }
            }
        }

        /**
         * The elements are consumed from the stream so that reading stays aligned, but only their
         * count is kept.
         */
        private fun readListSummary(depth: Int): NbtListSummary {
            val elementType = input.readUnsignedByte()
            val size = readLength()
            repeat(size) { skipPayload(elementType, depth + 1) }
            return NbtListSummary(size)
        }

        /**
         * Uses the same layout as readPayload but builds no values. For example, a long array of
         * 1,000 entries skips 8,000 bytes.
         */
        private fun skipPayload(tag: Int, depth: Int) {
            checkDepth(depth)
            when (tag) {
                TAG_END -> Unit
                TAG_BYTE -> input.skipFully(1)
                TAG_SHORT -> input.skipFully(2)
                TAG_INT, TAG_FLOAT -> input.skipFully(4)
                TAG_LONG, TAG_DOUBLE -> input.skipFully(8)
                TAG_BYTE_ARRAY -> input.skipFully(readLength().toLong())
                TAG_STRING -> input.skipFully(input.readUnsignedShort().toLong())
                TAG_LIST -> {
                    val elementType = input.readUnsignedByte()
                    repeat(readLength()) { skipPayload(elementType, depth + 1) }
                }
                TAG_COMPOUND -> {
                    while (true) {
                        val nestedTag = input.readUnsignedByte()
                        if (nestedTag == TAG_END) break
                        // A nested name must still be consumed to reach its payload.
                        readString()
                        skipPayload(nestedTag, depth + 1)
                    }
                }
                // Multiplying as Long keeps 8,000,000 elements times 4 or 8 bytes from overflowing
                // Int.
                TAG_INT_ARRAY -> input.skipFully(readLength() * 4L)
                TAG_LONG_ARRAY -> input.skipFully(readLength() * 8L)
                else -> throw IOException("未知 NBT 标签类型：$tag")
            }
        }

        /**
         * Shared by every list and array length, so one bad length throws before anything is
         * allocated or skipped.
         */
        private fun readLength(): Int {
            val value = input.readInt()
            if (value < 0 || value > MAX_COLLECTION_LENGTH) {
                throw IOException("NBT 集合长度无效：$value")
            }
            return value
        }

        /**
         * An IOException here stops deeply nested input before it can exhaust the call stack.
         */
        private fun checkDepth(depth: Int) {
            if (depth > 64) throw IOException("NBT 嵌套层级过深。")
        }

        /**
         * These are the standard NBT tag type numbers.
         */
        companion object {
            const val TAG_END = 0
            const val TAG_BYTE = 1
            const val TAG_SHORT = 2
            const val TAG_INT = 3
            const val TAG_LONG = 4
            const val TAG_FLOAT = 5
            const val TAG_DOUBLE = 6
            const val TAG_BYTE_ARRAY = 7
            const val TAG_STRING = 8
            const val TAG_LIST = 9
            const val TAG_COMPOUND = 10
            const val TAG_INT_ARRAY = 11
            const val TAG_LONG_ARRAY = 12

            // Lists that are only counted; their elements are skipped.
            val SUMMARY_LIST_NAMES = setOf("Entities", "TileEntities")
            // Entries whose payloads are skipped and stored as null.
            val SKIPPED_NAMES = setOf(
                "PreviewImageData",
                "BlockEntityPositions",
                "PendingBlockTicks",
                "ScheduledBlockTicks",
            )
        }
    }

    /**
     * Replaces a list whose elements were skipped, keeping only the element count that listCount
     * reads.
     */
    data class NbtListSummary(val size: Int)

    /**
     * Reads and skips are shortened to the bytes left, so exactly limit bytes can pass. The next
     * attempt after that throws, even if the decompressor has nothing more.
     */
    private class LimitedInputStream(
        input: InputStream,
        private val limit: Long,
    ) : FilterInputStream(input) {
        private var count = 0L

        override fun read(): Int {
            ensureRoom(1)
            return super.read().also { if (it >= 0) count++ }
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            // A zero-length read returns before the room check, so it never throws at the limit.
            if (length == 0) return 0
            ensureRoom(1)
            // With 10 bytes of room left, a request for 4,096 asks the wrapped stream for only 10.
            val read = super.read(buffer, offset, min(length.toLong(), limit - count).toInt())
            if (read > 0) count += read
            return read
        }

        /**
         * skip may return fewer bytes than requested; skipFully loops until done.
         */
        override fun skip(bytes: Long): Long {
            ensureRoom(1)
            val skipped = super.skip(min(bytes, limit - count))
            count += skipped
            return skipped
        }

        /**
         * It only checks for one byte of room; the read and skip calls then clamp to the exact
         * remainder.
         */
        private fun ensureRoom(bytes: Int) {
            if (count + bytes > limit) throw IOException("NBT 解压后数据超过安全限制。")
        }
    }

    /**
     * PADDED keeps each value inside one long and leaves the top bits unused when the width does
     * not divide 64. CONTINUOUS treats the array as one bit stream in which a value may span two
     * longs.
     */
    private enum class Packing { PADDED, CONTINUOUS }

    /**
     * Builds a state string from the name plus properties sorted by key, for example
     * minecraft:oak_stairs[facing=north,half=top]. Identical states therefore always produce the
     * same string and the same material entry. Entries that are not compounds are dropped, and an
     * empty result becomes a single air entry.
     */
    private fun parsePalette(raw: Any?): List<String> {
        val entries = raw as? List<*> ?: return listOf("minecraft:air")
        return entries.mapNotNull { entry ->
            val compound = entry.asCompound() ?: return@mapNotNull null
            val name = compound.string("Name").ifBlank { "minecraft:air" }
            val properties = compound.compound("Properties")
                ?.mapValues { it.value?.toString() ?: "" }
                ?.toSortedMap()
                .orEmpty()
            if (properties.isEmpty()) name else name + properties.entries.joinToString(
                prefix = "[",
                postfix = "]",
            ) { (key, value) -> "$key=$value" }
        }.ifEmpty { listOf("minecraft:air") }
    }

    private fun decodeBlocks(region: RegionSource, blockCount: Int, consumer: (String, Int) -> Unit) {
        if (blockCount <= 0 || region.palette.isEmpty()) return
        if (region.palette.size == 1) {
            val state = region.palette[0]
            repeat(blockCount) { consumer(state, it) }
            return
        }
        if (region.states.isEmpty()) return

        val bitsPerBlock = max(2, ceil(ln(region.palette.size.toDouble()) / ln(2.0)).toInt())
        val packing = detectPacking(region.states, blockCount, bitsPerBlock, region.palette.size)
        for (blockIndex in 0 until blockCount) {
            val paletteIndex = extractPaletteIndex(region.states, blockIndex, bitsPerBlock, packing) ?: return
            val state = region.palette.getOrNull(paletteIndex) ?: "unknown_state_$paletteIndex"
            consumer(state, blockIndex)
        }
    }

    /**
     * When only one layout matches the array length, that layout is used. Otherwise the first
     * 4,096 indexes are decoded both ways, and the layout producing fewer invalid palette indexes
     * wins.
     */
    private fun detectPacking(
        states: LongArray,
        blockCount: Int,
        bitsPerBlock: Int,
        paletteSize: Int,
    ): Packing {
        // For example, 5 bits give 12 values per long, with 4 bits left unused.
        val blocksPerLong = 64 / bitsPerBlock
        if (blocksPerLong <= 0) return Packing.CONTINUOUS
        // With 5 bits and 100 blocks, padded needs ceil(100 / 12) = 9 longs and continuous needs
        // ceil(500 / 64) = 8, so 8 means CONTINUOUS and 9 means PADDED.
        val paddedLength = ceil(blockCount.toDouble() / blocksPerLong).toInt()
        val continuousLength = ceil((blockCount.toDouble() * bitsPerBlock) / 64.0).toInt()
        if (states.size == continuousLength && states.size != paddedLength) return Packing.CONTINUOUS
        if (states.size == paddedLength && states.size != continuousLength) return Packing.PADDED

        // Widths that divide 64, such as 4, give equal lengths for both layouts and always reach
        // this sampling step.
        val sampleSize = min(blockCount, 4096)
        val paddedInvalid = invalidPaletteIndexes(states, sampleSize, bitsPerBlock, paletteSize, Packing.PADDED)
        val continuousInvalid = invalidPaletteIndexes(
            states,
            sampleSize,
            bitsPerBlock,
            paletteSize,
            Packing.CONTINUOUS,
        )
        // Continuous must beat padded by more than 8 invalid indexes; a closer result keeps
        // PADDED.
        return if (continuousInvalid + 8 < paddedInvalid) Packing.CONTINUOUS else Packing.PADDED
    }

    /**
     * An index counts as invalid when it falls outside the palette or lies past the end of the
     * array.
     */
    private fun invalidPaletteIndexes(
        states: LongArray,
        count: Int,
        bitsPerBlock: Int,
        paletteSize: Int,
        packing: Packing,
    ): Int = (0 until count).count { blockIndex ->
        val paletteIndex = extractPaletteIndex(states, blockIndex, bitsPerBlock, packing)
        paletteIndex == null || paletteIndex !in 0 until paletteSize
    }

    /**
     * Returns null only when the longs needed lie past the end of the array. The returned value
     * may still be outside the palette.
     */
    private fun extractPaletteIndex(
        states: LongArray,
        blockIndex: Int,
        bitsPerBlock: Int,
        packing: Packing,
    ): Int? {
        return when (packing) {
            Packing.PADDED -> {
                val blocksPerLong = 64 / bitsPerBlock
                if (blocksPerLong <= 0) return null
                // With 5 bits, block 13 is in long 1 at shift (13 % 12) * 5 = 5.
                val longIndex = blockIndex / blocksPerLong
                val word = states.getOrNull(longIndex) ?: return null
                val shift = (blockIndex % blocksPerLong) * bitsPerBlock
                ((word ushr shift) and bitMask(bitsPerBlock)).toInt()
            }
            Packing.CONTINUOUS -> {
                // With 5 bits, block 13 starts at bit 65, which is bit 1 of long 1.
                val bitOffset = blockIndex.toLong() * bitsPerBlock
                var longIndex = (bitOffset / 64L).toInt()
                val startBit = (bitOffset % 64L).toInt()
                val first = states.getOrNull(longIndex) ?: return null
                if (startBit + bitsPerBlock <= 64) {
                    ((first ushr startBit) and bitMask(bitsPerBlock)).toInt()
                } else {
                    // With 5 bits, block 12 starts at bit 60. Its low 4 bits come from the top of
                    // long 0, and 1 bit comes from the bottom of long 1, shifted up by 4.
                    val firstBits = 64 - startBit
                    val secondBits = bitsPerBlock - firstBits
                    val second = states.getOrNull(++longIndex) ?: return null
                    val low = (first ushr startBit) and bitMask(firstBits)
                    val high = second and bitMask(secondBits)
                    ((high shl firstBits) or low).toInt()
                }
            }
        }
    }

    /**
     * JVM shifts use only the low six bits of the count, so 1L shl 64 would give 1. A width of 64
     * is therefore returned as all ones directly.
     */
    private fun bitMask(bits: Int): Long = when {
        bits <= 0 -> 0L
        bits >= 64 -> -1L
        else -> (1L shl bits) - 1L
    }

    /**
     * For size (4, 3, 5), a layer holds 4 * 5 = 20 indexes. Index 27 gives y = 1, and the
     * remainder 7 gives z = 1 and x = 3.
     */
    private fun indexToCoordinates(index: Int, rawSize: LitematicVector): Triple<Int, Int, Int> {
        // Negative sizes use their magnitude, and a zero size is raised to 1, so the divisions
        // below never divide by zero.
        val width = abs(rawSize.x.toLong()).coerceIn(1L, Int.MAX_VALUE.toLong()).toInt()
        val depth = abs(rawSize.z.toLong()).coerceIn(1L, Int.MAX_VALUE.toLong()).toInt()
        val layerSize = (width.toLong() * depth).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        val y = index / layerSize
        val remainder = index % layerSize
        val z = remainder / width
        val x = remainder % width
        return Triple(x, y, z)
    }

    /**
     * A negative dimension maps storage 0 to dimension + 1. For example, with -4, storage indexes
     * 0 to 3 become -3 to 0; positive dimensions pass through unchanged.
     */
    private fun storageToRegionCoordinate(local: Int, rawDimension: Int): Int =
        if (rawDimension < 0) (local.toLong() + rawDimension.toLong() + 1L)
            .coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
        else local

    /**
     * For example, (-4, 3, 5) gives 60. Long arithmetic lets a huge product be capped at
     * Int.MAX_VALUE instead of wrapping.
     */
    private fun volumeOf(size: LitematicVector): Int = (
        abs(size.x.toLong()) * abs(size.y.toLong()) * abs(size.z.toLong())
        ).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()

    /**
     * For example, minecraft:oak_planks[axis=y] is looked up as minecraft:oak_planks. Without a
     * database entry its name becomes Oak planks: namespace dropped, underscores turned into
     * spaces and only the first letter capitalised.
     */
    private fun materialOf(
        stateName: String,
        count: Int,
        blockNameDatabase: Map<String, String>,
        materialAssets: LitematicMaterialAssetCatalog,
    ): LitematicMaterial {
        val blockId = stateName.substringBefore('[')
        val fallbackDisplayName = blockId.substringAfter(':')
            .split('_')
            .joinToString(" ")
            .replaceFirstChar { character ->
                if (character.isLowerCase()) character.titlecase(Locale.ROOT) else character.toString()
            }
        return LitematicMaterial(
            stateName = stateName,
            displayName = blockNameDatabase[blockId] ?: fallbackDisplayName,
            count = count,
            color = colorForState(stateName),
            textureAssetPath = materialAssets.resolve(stateName),
        )
    }

    /**
     * Properties are removed first, so an air state carrying properties is still treated as air.
     */
    private fun isAir(stateName: String): Boolean = stateName.substringBefore('[') in airBlockIds

    /**
     * A dye color wins only when the id also names a dyed material. For example, red_sandstone
     * matches the red prefix but not the material check, so it falls through to the stone branch.
     * Otherwise the first matching keyword in the list decides.
     */
    internal fun colorForState(stateName: String): Int {
        val id = stateName.substringBefore('[').substringAfter(':').lowercase(Locale.ROOT)
        // Matching requires the prefix plus an underscore, so blue_wool does not match light_blue,
        // and light_gray_wool does not match gray.
        NAMED_COLORS.entries.firstOrNull { (prefix, _) -> id.startsWith("${prefix}_") }
            ?.takeIf {
                containsAny(id, "wool", "concrete", "terracotta", "stained_glass", "carpet")
            }
            ?.let { return it.value }
        // Order matters: redstone_wire is handled before the redstone keyword, and blackstone is
        // caught before the stone keyword.
        return when {
            id == "redstone_wire" -> colorForRedstoneWire(stateName)
            id.contains("redstone") -> 0xD64949
            id.contains("glass") -> 0x8DD8F8
            id.contains("water") -> 0x3A7BFF
            id.contains("lava") -> 0xFF6A00
            id.contains("leaves") || id.contains("moss") -> 0x4A9D45
            containsAny(id, "log", "planks", "wood") -> 0x9C6B3D
            containsAny(id, "deepslate", "blackstone") -> 0x4F5662
            containsAny(id, "stone", "cobblestone", "andesite", "granite", "diorite") -> 0x8B8B8B
            containsAny(id, "dirt", "mud", "clay") -> 0x7A5A42
            id.contains("sand") -> 0xDAC98E
            id.contains("grass") -> 0x5CA652
            id.contains("snow") || id.contains("quartz") -> 0xE9E2D0
            id.contains("gold") -> 0xE6C84F
            id.contains("iron") -> 0xBFC5CC
            id.contains("diamond") -> 0x4DE1D1
            id.contains("emerald") -> 0x4CD964
            id.contains("lapis") -> 0x4A72D8
            id.contains("obsidian") -> 0x342A4A
            id.contains("brick") -> 0xA14D3D
            id.contains("copper") -> 0xBF6E44
            id.contains("nether") -> 0x7A2F2F
            id.contains("end_stone") -> 0xD0D39A
            else -> 0x88A4C7
        }
    }

    /**
     * The color brightens with power. For example, [east=none,power=7] yields 7, giving red 75 +
     * 0.467 * 177 = 157 and green 22. A missing or unreadable power counts as 0.
     */
    private fun colorForRedstoneWire(stateName: String): Int {
        val power = stateName.substringAfter("power=", "0").substringBefore(',').substringBefore(']')
            .toIntOrNull()?.coerceIn(0, 15) ?: 0
        val ratio = power / 15f
        val red = (75 + ratio * 177).toInt()
        val green = (ratio * 49).toInt()
        return (red shl 16) or (green shl 8)
    }

    /**
     * Each needle is a plain substring match on the already lowercased id.
     */
    private fun containsAny(value: String, vararg needles: String): Boolean = needles.any(value::contains)

    /**
     * Returns the first 8 bytes of the SHA-256 digest as 16 lowercase hex characters.
     */
    private fun fingerprint(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256")
        .digest(bytes)
        .take(8)
        .joinToString("") { "%02x".format(it.toInt() and 0xFF) }

    /**
     * Ids include the namespace and are matched after properties are stripped.
     */
    private val airBlockIds = setOf(
        "minecraft:air",
        "minecraft:cave_air",
        "minecraft:void_air",
    )

    /**
     * These are the 16 dye color prefixes, checked in insertion order by colorForState.
     */
    private val NAMED_COLORS = linkedMapOf(
        "white" to 0xE9ECEC,
        "orange" to 0xF07613,
        "magenta" to 0xBD44B3,
        "light_blue" to 0x3AAFD9,
        "yellow" to 0xF8C627,
        "lime" to 0x70B919,
        "pink" to 0xED8DAC,
        "gray" to 0x3E4447,
        "light_gray" to 0x8E8E86,
        "cyan" to 0x158991,
        "purple" to 0x792AAC,
        "blue" to 0x35399D,
        "brown" to 0x724728,
        "green" to 0x546D1B,
        "red" to 0xA12722,
        "black" to 0x141519,
    )
}

/**
 * The unchecked cast accepts any Map, which for parsed NBT is always a compound produced by
 * readCompound.
 */
private fun Any?.asCompound(): Map<String, Any?>? {
    return this as? Map<String, Any?>
}

private fun Map<String, Any?>.compound(name: String): Map<String, Any?>? {
    return this[name].asCompound()
}

/**
 * A missing entry or one of another type reads as an empty string.
 */
private fun Map<String, Any?>.string(name: String): String {
    return this[name] as? String ?: ""
}

/**
 * Any numeric tag is accepted; a Long keeps only its low 32 bits, and a missing or non-numeric
 * entry gives 0.
 */
private fun Map<String, Any?>.int_(name: String): Int {
    return (this[name] as? Number)?.toInt() ?: 0
}

private fun Map<String, Any?>.longOrNull(name: String): Long? {
    return (this[name] as? Number)?.toLong()
}

/**
 * A missing or malformed vector compound yields (0, 0, 0).
 */
private fun Map<String, Any?>.vector(name: String): LitematicVector {
    val value = compound(name) ?: emptyMap()
    val x = value.int_("x")
    val y = value.int_("y")
    val z = value.int_("z")
    return LitematicVector(x, y, z)
}

/**
 * Accepts both a fully read list and a summarised one, so counts work whichever way the reader
 * stored the entry.
 */
private fun Map<String, Any?>.listCount(name: String): Int {
    val value = this[name]
    return when (value) {
        is List<*> -> value.size
        is LitematicParser.NbtListSummary -> value.size
        else -> 0
    }
}

// Falls back to reading single bytes when skip() makes no progress.
private fun DataInputStream.skipFully(length: Long) {
    // If the stream ends early, this throws EOFException, which parse reports as incomplete or
    // damaged data.
    var remaining = length
    while (remaining > 0L) {
        val skipped = skip(remaining)
        if (skipped > 0L) {
            remaining -= skipped
            continue
        }
        if (read() < 0) {
            throw EOFException()
        }
        remaining--
    }
}
