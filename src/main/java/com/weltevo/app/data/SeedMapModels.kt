/*
 * Holds the lookup tables behind a seed map screen: game versions for both editions, dimensions,
 * map heights, structures and biome names. Helpers then filter the structures for a chosen version
 * and dimension, turn typed text into a seed, pick a random seed, resolve biome names and build a
 * share link. The shared state is read-only list and map data; availableSeedMapStructures and
 * versionAtLeast work together to apply the Bedrock minimum-version rule.
 */
package com.weltevo.app.data

import kotlin.random.Random

/**
 * Java entries come first, then Bedrock ones. Some labels, such as "1.20", appear in both
 * editions, so a label alone does not identify an entry.
 */
val SEED_MAP_VERSIONS = listOf(
    SeedMapVersion("26.2", 29), SeedMapVersion("1.21.11", 28), SeedMapVersion("1.21.3", 27),
    SeedMapVersion("1.21.1", 26), SeedMapVersion("1.20", 25), SeedMapVersion("1.19.4", 24),
    SeedMapVersion("1.19.2", 23), SeedMapVersion("1.18", 22), SeedMapVersion("1.17", 21),
    SeedMapVersion("1.16.5", 20), SeedMapVersion("1.16.1", 19), SeedMapVersion("1.15", 18),
    SeedMapVersion("1.14", 17), SeedMapVersion("1.13", 16), SeedMapVersion("1.12", 15),
    SeedMapVersion("1.11", 14), SeedMapVersion("1.10", 13), SeedMapVersion("1.9", 12),
    SeedMapVersion("1.8", 11), SeedMapVersion("1.7", 10), SeedMapVersion("1.6", 9),
    SeedMapVersion("1.5", 8), SeedMapVersion("1.4", 7), SeedMapVersion("1.3", 6),
    SeedMapVersion("1.2", 5), SeedMapVersion("1.1", 4), SeedMapVersion("1.0", 3),
    SeedMapVersion("Beta 1.8", 2), SeedMapVersion("Beta 1.7", 1),
    SeedMapVersion("26.30", 29, SeedMapEdition.Bedrock),
    SeedMapVersion("1.21", 28, SeedMapEdition.Bedrock), SeedMapVersion("1.20", 25, SeedMapEdition.Bedrock),
    SeedMapVersion("1.19", 24, SeedMapEdition.Bedrock), SeedMapVersion("1.18", 22, SeedMapEdition.Bedrock),
    SeedMapVersion("1.17", 21, SeedMapEdition.Bedrock, 17), SeedMapVersion("1.16", 20, SeedMapEdition.Bedrock, 16)
)
/**
 * Matches on edition as well as label, since labels repeat across editions. The result is 0 here,
 * and it would be -1 if no entry matched.
 */
val DEFAULT_SEED_MAP_VERSION_INDEX = SEED_MAP_VERSIONS.indexOfFirst { it.label == "26.2" && it.edition == SeedMapEdition.Java }
/**
 * The integer ids 0, -1 and 1 are the values compared against SeedMapStructure.dimension when
 * structures are filtered.
 */
val SEED_MAP_DIMENSIONS = listOf(
    SeedMapDimension(0, "主世界", "grass.png"), SeedMapDimension(-1, "下界", "nether_bricks.png"),
    SeedMapDimension(1, "末地", "endstone.png")
)
val SEED_MAP_HEIGHTS = listOf(
    SeedMapHeight(320, "最高高度 (Y=320)"), SeedMapHeight(192, "云层高度 (Y=192)"),
    SeedMapHeight(62, "海平面 (Y=62)"), SeedMapHeight(0, "深层地下 (Y=0)"), SeedMapHeight(-64, "基岩层 (Y=-64)")
)
val SEED_MAP_STRUCTURES = listOf(
    SeedMapStructure(1, "沙漠神殿", "temple.png", 0, bedrock = true),
    SeedMapStructure(2, "丛林神庙", "jungle.png", 0, bedrock = true),
    SeedMapStructure(3, "沼泽小屋", "hut.png", 0, bedrock = true),
    SeedMapStructure(4, "雪屋", "igloo.png", 0, bedrock = true),
    SeedMapStructure(5, "村庄", "village.png", 0, bedrock = true),
    SeedMapStructure(6, "海底废墟", "ocean.png", 0, bedrock = true),
    SeedMapStructure(7, "沉船", "wood.jpg", 0, bedrock = true, bedrockMin = "1.18"),
    SeedMapStructure(8, "海底神殿", "guardian.png", 0, bedrock = true),
    SeedMapStructure(9, "林地府邸", "mansion.png", 0, bedrock = true),
    SeedMapStructure(10, "前哨站", "outpost.png", 0, bedrock = true),
    SeedMapStructure(11, "废弃传送门", "portal.png", 0, bedrock = true),
    SeedMapStructure(12, "埋藏的宝藏", "treasure.png", 0, java = false, bedrock = true),
    SeedMapStructure(13, "远古城市", "ancient_city.png", 0),
    SeedMapStructure(18, "下界要塞", "fortress.png", -1, bedrock = true),
    SeedMapStructure(19, "堡垒遗迹", "bastion.png", -1, bedrock = true),
    SeedMapStructure(20, "末地城", "end_city.png", 1),
    SeedMapStructure(21, "末地折跃门", "end_gateway.png", 1),
    SeedMapStructure(23, "古迹废墟", "ruin.png", 0),
    SeedMapStructure(24, "试炼密室", "chamber.png", 0)
)

/**
 * linkedMapOf keeps insertion order, so iterating it lists biomes by ascending id. The ids have
 * gaps, for example 54 to 126.
 */
val SEED_MAP_BIOMES = linkedMapOf(
    0 to "海洋", 1 to "平原", 2 to "沙漠", 3 to "风袭丘陵", 4 to "森林", 5 to "针叶林", 6 to "沼泽",
    7 to "河流", 8 to "下界荒地", 9 to "末地", 10 to "冻洋", 11 to "冻河", 12 to "雪原", 13 to "雪山",
    14 to "蘑菇岛", 15 to "蘑菇岛海岸", 16 to "沙滩", 17 to "沙漠丘陵", 18 to "繁茂丘陵",
    19 to "针叶林丘陵", 20 to "山地边缘", 21 to "丛林", 22 to "丛林丘陵", 23 to "稀疏丛林",
    24 to "深海", 25 to "石岸", 26 to "积雪沙滩", 27 to "桦木森林", 28 to "桦木森林丘陵",
    29 to "黑森林", 30 to "积雪针叶林", 31 to "积雪针叶林丘陵", 32 to "巨型针叶林",
    33 to "巨型针叶林丘陵", 34 to "风袭森林", 35 to "热带草原", 36 to "热带高原",
    37 to "恶地", 38 to "疏林恶地", 39 to "恶地高原", 40 to "末地小型岛屿", 41 to "末地内陆",
    42 to "末地高地", 43 to "末地荒地", 44 to "暖水海洋", 45 to "温水海洋", 46 to "冷水海洋",
    47 to "暖水深海", 48 to "温水深海", 49 to "冷水深海", 50 to "冰冻深海", 51 to "季节性森林",
    52 to "雨林", 53 to "灌木丛林", 127 to "虚空", 129 to "向日葵平原", 130 to "沙漠湖泊",
    131 to "风袭沙砾丘陵", 132 to "繁花森林", 133 to "针叶林山地", 134 to "沼泽丘陵", 140 to "冰刺之地",
    149 to "繁茂丛林", 151 to "繁茂的丛林边缘", 155 to "高大桦木森林", 156 to "高大桦木丘陵",
    157 to "黑森林丘陵", 158 to "积雪针叶林山地", 160 to "巨型云杉针叶林", 161 to "巨型云杉针叶林丘陵",
    162 to "沙砾山地+", 163 to "风袭热带草原", 164 to "破碎热带高原", 165 to "风蚀恶地",
    166 to "繁茂恶地高原", 167 to "恶地高原+", 168 to "竹林", 169 to "竹林丘陵",
    170 to "灵魂沙峡谷", 171 to "绯红森林", 172 to "诡异森林", 173 to "玄武岩三角洲",
    174 to "溶洞", 175 to "繁茂洞穴", 177 to "草甸", 178 to "雪林", 179 to "积雪山坡",
    180 to "尖峭山峰", 181 to "冰封山峰", 182 to "裸岩山峰", 183 to "深暗之域",
    184 to "红树林沼泽", 185 to "樱花树林", 186 to "苍白之园", 187 to "硫黄洞穴"
)

/**
 * Keeps list order and returns an empty list when nothing matches the dimension.
 */
fun availableSeedMapStructures(version: SeedMapVersion, dimension: Int): List<SeedMapStructure> =
    SEED_MAP_STRUCTURES.filter { structure ->
        structure.dimension == dimension && when (version.edition) {
            SeedMapEdition.Java -> structure.java
            // Bedrock adds a version floor. For example, the shipwreck entry has bedrockMin
            // "1.18", so it appears for Bedrock "1.18" and later but is left out for "1.17" and
            // "1.16".
            SeedMapEdition.Bedrock -> structure.bedrock && (structure.bedrockMin == null || versionAtLeast(version.label, structure.bedrockMin))
        }
    }

fun versionAtLeast(current: String, minimum: String): Boolean {
    // Segments that do not parse as integers are dropped by mapNotNull rather than failing.
    val currentParts = current.split('.').mapNotNull { it.toIntOrNull() }
    val minParts = minimum.split('.').mapNotNull { it.toIntOrNull() }
    for (index in 0 until maxOf(currentParts.size, minParts.size)) {
        // A shorter version is padded with zeros, so "1.18" compared with "1.18.0" counts as
        // equal. For "1.17" against "1.18", the first nonzero difference is -1, which returns
        // false.
        val diff = currentParts.getOrElse(index) { 0 } - minParts.getOrElse(index) { 0 }
        if (diff != 0) return diff > 0
    }
    // Equal versions satisfy the minimum.
    return true
}

// Non-numeric seeds are hashed the way Java's String.hashCode does.
fun parseMinecraftSeed(raw: String): Long? {
    val trimmed = raw.trim()
    if (trimmed.isEmpty()) return null
    // The text "42" becomes 42. Text that is not a number, or that overflows Long, is hashed, so
    // the result always fits in the Int range.
    return trimmed.toLongOrNull() ?: javaStringHash(trimmed).toLong()
}

fun javaStringHash(value: String): Int {
    var hash = 0
    // Int arithmetic wraps on overflow. For example, "ab" gives 31*97+98 = 3105.
    value.forEach { hash = 31 * hash + it.code }
    return hash
}

/**
 * The upper bound is exclusive, so results run from -2^32 to 2^32 inclusive.
 */
fun randomMinecraftSeed(): Long = Random.nextLong(-4294967296L, 4294967297L)
/**
 * Unknown ids still produce a readable label that carries the id itself.
 */
fun biomeName(id: Int): String = SEED_MAP_BIOMES[id] ?: "未知群系 ($id)"

fun seedMapShareUrl(seed: Long, version: SeedMapVersion): String =
    buildString {
        append("https://www.mcshuo.com/tools/seed-map?seed=")
        append(seed)
        append("&version=")
        append(version.label)
        // Java links carry no edition parameter, so only Bedrock links are marked.
        if (version.edition == SeedMapEdition.Bedrock) append("&edition=bedrock")
    }
