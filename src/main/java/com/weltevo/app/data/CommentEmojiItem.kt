package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 评论表情包资产描述。
 */
@Serializable
data class CommentEmojiItem(
    val id: String = "",
    val name: String = "",
    val shortcode: String = "",
    val token: String = "",
    @SerialName("image_path") val imagePath: String = "",
    val source: String = "",
    @SerialName("display_mode") val displayMode: String = "inline",
    @SerialName("image_width") val imageWidth: Int = 0,
    @SerialName("image_height") val imageHeight: Int = 0
)
