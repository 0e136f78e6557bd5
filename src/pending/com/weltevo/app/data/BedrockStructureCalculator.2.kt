package com.weltevo.app.data

/**
 * Treats value as unsigned 32-bit, so a negative input still gives a result in 0 until divisor;
 * for example, -1 with divisor 10 gives 5, where % would give -1.
 */
private fun unsignedRemainder(value: Int, divisor: Int): Int =
    Integer.remainderUnsigned(value, divisor)

/**
 * Only the entries with dimension -1 set netherVariant; every other entry keeps the null default.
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
 * Ids 1 to 4 share one identical config, and 18 and 19 differ only in netherVariant; get on an
 * unlisted id returns null.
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
 * This is a superset of oceanBiomes, while deepOceanBiomes is a subset of it.
 */
private val oceanAndRiverBiomes = oceanBiomes + setOf(7, 11)
private val deepOceanBiomes = setOf(24, 47, 48, 49, 50)

/**
 * Id 8 carries two rules with different flags; id 11 has a config but no rule here.
 */
internal val bedrockBiomeRules = mapOf(
    1 to listOf(
        BedrockBiomeRule(requiredFlags = 0, allowedBiomes = setOf(2, 17, 130))
    ),
    2 to listOf(
        BedrockBiomeRule(requiredFlags = 0, allowedBiomes = setOf(21, 22, 149))
    ),
    3 to listOf(
        BedrockBiomeRule(requiredFlags = 0, allowedBiomes = setOf(6, 134))
    ),
    4 to listOf(
        BedrockBiomeRule(requiredFlags = 0, allowedBiomes = setOf(12, 30))
    ),
    5 to listOf(
        BedrockBiomeRule(
            requiredFlags = 2,
            allowedBiomes = setOf(1, 2, 5, 12, 19, 30, 31, 35, 129)
        )
    ),
    6 to listOf(
        BedrockBiomeRule(requiredFlags = 0, allowedBiomes = oceanBiomes)
    ),
    7 to listOf(
        BedrockBiomeRule(
            requiredFlags = 0,
            allowedBiomes = oceanBiomes + setOf(14, 15, 16, 25, 26)
        )
    ),
    8 to listOf(
        BedrockBiomeRule(
            requiredFlags = 16,
            allowedBiomes = deepOceanBiomes
        ),
        BedrockBiomeRule(
            requiredFlags = 29,
            allowedBiomes = oceanAndRiverBiomes
        )
    ),
    9 to listOf(
        BedrockBiomeRule(
            requiredFlags = 32,
            allowedBiomes = setOf(29, 157)
        )
    ),
    10 to listOf(
        BedrockBiomeRule(
            requiredFlags = 0,
            allowedBiomes = setOf(1, 2, 5, 12, 19, 30, 31, 35, 129)
        )
    ),
    12 to listOf(
        BedrockBiomeRule(
            requiredFlags = 3,
            allowedBiomes = setOf(15, 16, 25, 26)
        )
    )
)
