/*
 * Holds app release details and feature flags, decoded by kotlinx.serialization from JSON with
 * snake_case keys.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still succeeds when a key is absent: a missing
 * login_persist_days gives 30, a missing version_code gives 0, and qr_image and updated_at stay
 * null.
 */
@Serializable
data class AppReleaseInfo(
    @SerialName("version_name") val versionName: String = "",
    @SerialName("version_code") val versionCode: Int = 0,
    @SerialName("download_url") val downloadUrl: String = "",
    @SerialName("qr_image") val qrImage: String? = null,
    @SerialName("changelog_html") val changelogHtml: String = "",
    @SerialName("announcement_html") val announcementHtml: String = "",
    @SerialName("force_update") val forceUpdate: Boolean = false,
    @SerialName("login_persist_days") val loginPersistDays: Int = 30,
    @SerialName("ask_entry_enabled") val askEntryEnabled: Boolean = true,
    /** 是否启用广告 */
    @SerialName("ads_enabled") val adsEnabled: Boolean = true,
    @SerialName("updated_at") val updatedAt: String? = null,
)
