package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 种子推荐文案数据类。
 */
@Serializable
data class SeedRecommendation(
    val summary: String = "",
    @SerialName("why_choose") val whyChoose: String = "",  // 为什么去
    val nearby: String = "",               // 附近资源/地形
    @SerialName("how_to_use") val howToUse: String = "",
    @SerialName("gameplay_tips") val gameplayTips: String = "", // 游戏玩法提示
)
