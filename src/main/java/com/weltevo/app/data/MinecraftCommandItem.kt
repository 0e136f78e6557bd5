package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 《我的世界》指令数据结构
 * @param categoryId 分类ID
 * @param categoryName 分类名称
 * @param command 指令名称
 * @param usage 正确用法
 * @param params 参数
 * @param example 使用示例
 * @param permission 权限要求
 * @param description 功能详解
 * @param edition 适用版本（默认 all）
 */
@Serializable
data class MinecraftCommandItem(
    @SerialName("category_id")
    val categoryId: String = "",
    @SerialName("category_name")
    val categoryName: String = "",
    val command: String = "",
    val usage: String = "",
    val params: String = "",
    val example: String = "",
    val permission: String = "",
    val description: String = "",
    val edition: String = "all"
)
