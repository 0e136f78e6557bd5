/*
 * Holds decoded resource, skin and article lists, each read by its own list serializer, plus an
 * optional ad from the download_dialog_ad key.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode as empty lists or a null ad instead of failing.
 */
@Serializable
data class MobileHome(
    @Serializable(with = FlexibleResourceItemListSerializer::class) val resources: List<ResourceItem> = emptyList(),
    @Serializable(with = FlexibleSkinItemListSerializer::class) val skins: List<SkinItem> = emptyList(),
    @Serializable(with = FlexibleArticleItemListSerializer::class) val articles: List<ArticleItem> = emptyList(),
    @SerialName("download_dialog_ad") val downloadDialogAd: DownloadDialogAd? = null,
)
