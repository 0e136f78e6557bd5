/*
 * Finds structure positions for a seed inside a block rectangle. For each requested type,
 * structures walks a grid of regions sized by that type's spacing. It asks candidate for the
 * single position each region can hold, drops positions outside the box, and asks
 * matchesBiomeRules to check native biome samples around the rest. Configs and rules are
 * module-level maps keyed by the same integer type id, so a new type needs entries there.
 */
package com.weltevo.app.data

import kotlin.math.roundToInt

object BedrockStructureCalculator {
    fun structures(
        version: SeedMapVersion,
        seed: Long,
        structureTypes: IntArray,
        minX: Int,
        minZ: Int,
        maxX: Int,
        maxZ: Int,
    ): List<SeedMapPoint> {
        // Any edition other than Bedrock throws IllegalArgumentException before any work is done.
        require(version.edition == SeedMapEdition.Bedrock)
        val result = ArrayList<SeedMapPoint>()
        // Types without a config are skipped. Results come grouped by type in input order, then by
        // region row.
        structureTypes.forEach { type ->
            val config = bedrockStructureConfigs[type] ?: return@forEach
            // With spacing 32 a region is 512 blocks. For minX -100 the scan starts at
            // floorDiv(-100, 512) - 1 = -2, one extra region beyond the box.
            val regionSize = config.spacing * 16
            val minRegionX = Math.floorDiv(minX, regionSize) - 1
            val maxRegionX = Math.floorDiv(maxX, regionSize) + 1
            val minRegionZ = Math.floorDiv(minZ, regionSize) - 1
            val maxRegionZ = Math.floorDiv(maxZ, regionSize) + 1
            for (regionZ in minRegionZ..maxRegionZ) {
                for (regionX in minRegionX..maxRegionX) {
                    val position = candidate(type, seed, regionX, regionZ) ?: continue
                    if (position.x !in minX..maxX || position.z !in minZ..maxZ) continue
                    if (matchesBiomeRules(version, seed, type, position)) {
                        result += position
                        // The cap counts points of all types together, so hitting it skips the
                        // remaining regions and types.
                        if (result.size >= 4096) return result
                    }
                }
            }
        }
        return result
    }

    internal fun candidate(type: Int, seed: Long, regionX: Int, regionZ: Int): SeedMapPoint? {
        val config = bedrockStructureConfigs[type] ?: return null
        // Region seed in 32-bit arithmetic from the world seed, structure salt and region coordinates.
        var number = seed.toInt() + config.salt - 245998635 * regionZ - 1724254968 * regionX
        val mt = Mt19937(number)
        // At least three values are drawn, so draws[2] exists for the nether check even in
        // two-draw configs.
        val draws = IntArray(maxOf(config.draws, 3))
        draws.indices.forEach { index -> draws[index] = mt.nextInt() }
        val localX: Int
        val localZ: Int
        if (config.draws == 2) {
            localX = draws[0].unsignedRemainder(config.range)
            localZ = draws[1].unsignedRemainder(config.range)
        } else {
            // Four-draw configs average two remainders per axis with integer division. For
            // example, range 17 with remainders 3 and 10 gives 6.
            localX = (draws[0].unsignedRemainder(config.range) + draws[1].unsignedRemainder(config.range)) / 2
            localZ = (draws[2].unsignedRemainder(config.range) + draws[3].unsignedRemainder(config.range)) / 2
        }
        when (config.netherVariant) {
            // Types 18 and 19 share every other setting, so each region yields one position. This
            // check hands it to exactly one type: remainder 0 or 1 keeps a fortress, and 2 to 5
            // keeps a bastion.
            NetherVariant.Fortress -> if (draws[2].unsignedRemainder(6) >= 2) return null
            NetherVariant.Bastion -> if (draws[2].unsignedRemainder(6) < 2) return null
            null -> Unit
        }
        // Region origin plus offset, in 16-block cells, then offset 8 blocks. For example, spacing
        // 32, regionX 1 and localX 5 give (32 + 5) * 16 + 8 = 600.
        return SeedMapPoint(
            type,
            (regionX * config.spacing + localX) * 16 + 8,
            (regionZ * config.spacing + localZ) * 16 + 8,
        )
    }

    private fun matchesBiomeRules(version: SeedMapVersion, seed: Long, type: Int, position: SeedMapPoint): Boolean {
        val rules = bedrockBiomeRules[type].orEmpty()
        // Types with no rules, such as 11, pass without native sampling.
        if (rules.isEmpty()) return true
        return rules.all { rule ->
            val minQuartX = Math.floorDiv(position.x - rule.radius, 4)
            val minQuartZ = Math.floorDiv(position.z - rule.radius, 4)
            val maxQuartX = Math.floorDiv(position.x + rule.radius, 4)
            val maxQuartZ = Math.floorDiv(position.z + rule.radius, 4)
            val width = maxQuartX - minQuartX + 1
            val height = maxQuartZ - minQuartZ + 1
            val sampledBiomes = if (version.bedrockBiomeVersion != null) {
                SeedMapNative.nativeGenerateBedrockBiomes(
                    version.bedrockBiomeVersion,
                    seed,
                    minQuartX,
                    minQuartZ,
                    width,
                    height,
                    0,
                    62,
                )
            } else {
                val relief = SeedMapNative.nativeGenerateRelief(
                    version.nativeValue,
                    seed,
                    minQuartX,
                    minQuartZ,
                    width,
                    height,
                )
                val size = width * height
                // The relief array must hold two halves of equal size. The rounded second half is
                // used as biome ids, and any other length gives an empty array.
                if (relief.size == size * 2) IntArray(size) { index -> relief[size + index].roundToInt() } else IntArray(0)
            }
            // An empty sample fails the rule, and a single sampled biome outside the set rejects
            // the position.
            sampledBiomes.isNotEmpty() && sampledBiomes.all { value -> value in rule.biomes }
        }
    }
}

/**
 * Reads the draw as unsigned 32-bit, so the result is never negative. For example, -1 with divisor
 * 6 gives 3.
 */
private fun Int.unsignedRemainder(divisor: Int): Int =
    Integer.remainderUnsigned(this, divisor)

/**
 * Spacing and range are counted in 16-block cells. Draws of 2 use one value per axis; other values
 * average pairs.
 */
internal data class BedrockStructureConfig(
    val spacing: Int,
    val range: Int,
    val salt: Int,
    val draws: Int,
    val dimension: Int,
    val netherVariant: NetherVariant? = null
)

/**
 * Types 1 to 4 share all settings, so they claim the same position per region and differ only by
 * biome rules.
 */
internal val bedrockStructureConfigs = mapOf(
    1 to BedrockStructureConfig(32, 24, 14_357_617, 2, 0),
    2 to BedrockStructureConfig(32, 24, 14_357_617, 2, 0),
    3 to BedrockStructureConfig(32, 24, 14_357_617, 2, 0),
    4 to BedrockStructureConfig(32, 24, 14_357_617, 2, 0),
    5 to BedrockStructureConfig(27, 17, 10_387_312, 4, 0),
    6 to BedrockStructureConfig(12, 5, 14_357_621, 4, 0),
    7 to BedrockStructureConfig(10, 5, 1, 4, 0),
    8 to BedrockStructureConfig(32, 27, 10_387_313, 4, 0),
    9 to BedrockStructureConfig(80, 60, 10_387_319, 4, 0),
    10 to BedrockStructureConfig(80, 56, 165_745_296, 4, 0),
    11 to BedrockStructureConfig(40, 25, 40_552_231, 4, 0),
    12 to BedrockStructureConfig(4, 2, 10_387_320, 4, 0),
    18 to BedrockStructureConfig(
        30,
        26,
        430_084_232,
        2,
        -1,
        NetherVariant.Fortress
    ),
    19 to BedrockStructureConfig(
        30,
        26,
        430_084_232,
        2,
        -1,
        NetherVariant.Bastion
    )
)

private val oceanBiomes = setOf(0, 10, 24, 44, 45, 46, 47, 48, 49, 50)
/**
 * Every deepOceanBiomes id is also in oceanBiomes.
 */
private val oceanAndRiverBiomes = oceanBiomes + setOf(7, 11)
private val deepOceanBiomes = setOf(24, 47, 48, 49, 50)

/**
 * Id 8 carries two rules with different radii; id 11 has a config but no rule here.
 */
internal val bedrockBiomeRules = mapOf(
    1 to listOf(
        BedrockBiomeRule(radius = 0, biomes = setOf(2, 17, 130))
    ),
    2 to listOf(
        BedrockBiomeRule(radius = 0, biomes = setOf(21, 22, 149))
    ),
    3 to listOf(
        BedrockBiomeRule(radius = 0, biomes = setOf(6, 134))
    ),
    4 to listOf(
        BedrockBiomeRule(radius = 0, biomes = setOf(12, 30))
    ),
    5 to listOf(
        BedrockBiomeRule(
            radius = 2,
            biomes = setOf(1, 2, 5, 12, 19, 30, 31, 35, 129)
        )
    ),
    6 to listOf(
        BedrockBiomeRule(radius = 0, biomes = oceanBiomes)
    ),
    7 to listOf(
        BedrockBiomeRule(
            radius = 0,
            biomes = oceanBiomes + setOf(14, 15, 16, 25, 26)
        )
    ),
    8 to listOf(
        BedrockBiomeRule(
            radius = 16,
            biomes = deepOceanBiomes
        ),
        BedrockBiomeRule(
            radius = 29,
            biomes = oceanAndRiverBiomes
        )
    ),
    9 to listOf(
        BedrockBiomeRule(
            radius = 32,
            biomes = setOf(29, 157)
        )
    ),
    10 to listOf(
        BedrockBiomeRule(
            radius = 0,
            biomes = setOf(1, 2, 5, 12, 19, 30, 31, 35, 129)
        )
    ),
    12 to listOf(
        BedrockBiomeRule(
            radius = 3,
            biomes = setOf(15, 16, 25, 26)
        )
    )
)
