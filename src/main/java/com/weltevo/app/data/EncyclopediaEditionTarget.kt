package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 条目适用版本目标 / Edition target for an encyclopedia entry.
 *
 * - [java]：Java 版目标版本
 * - [bedrock]：基岩版目标版本
 * - [verifiedJavaFrom]：Java 版已验证的版本
 * - [verifiedBedrockFrom]：基岩版已验证的版本
 */
@Serializable
data class EncyclopediaEditionTarget(
    val java: String = "",
    val bedrock: String = "",
    @SerialName("verified_java_from") val verifiedJavaFrom: String = "",
    @SerialName("verified_bedrock_from") val verifiedBedrockFrom: String = "",
)
