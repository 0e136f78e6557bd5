package com.weltevo.app.ui

import com.weltevo.app.data.MobileRankingPayload

/** The ranking categories a refresh loads, by the API's category slug: the five ranking lists. */
internal val MainViewModel.homeHeroRankingKeys: List<String>
    get() = listOf("mod", "resource_pack", "shader", "map", "skin")

/** Page 1 for every ranking category. */
internal fun MainViewModel.defaultRankingPageMap(): Map<String, Int> = homeHeroRankingKeys.associateWith { 1 }

/** No further page for any ranking category until one is loaded. */
internal fun MainViewModel.defaultRankingHasMoreMap(): Map<String, Boolean> = homeHeroRankingKeys.associateWith { false }

/** Every ranking category, marked loading when it is one of [loadingKeys]. */
internal fun MainViewModel.defaultRankingLoadingMap(loadingKeys: Collection<String> = emptyList()): Map<String, Boolean> =
    homeHeroRankingKeys.associateWith { it in loadingKeys }

/** [merged] with the section of category [key] taken from [ranking]; an unknown key changes nothing. */
internal fun MainViewModel.mergeRankingPayload(
    merged: MobileRankingPayload,
    ranking: MobileRankingPayload,
    key: String
): MobileRankingPayload = when (key) {
    "mod" -> merged.copy(mods = ranking.mods)
    "resource_pack" -> merged.copy(resourcePacks = ranking.resourcePacks)
    "shader" -> merged.copy(shaders = ranking.shaders)
    "map" -> merged.copy(maps = ranking.maps)
    "skin" -> merged.copy(skins = ranking.skins)
    else -> merged
}
