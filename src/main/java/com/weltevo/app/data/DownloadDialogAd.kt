/*
 * Holds an image and link pair, each defaulting to empty when absent from JSON.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class DownloadDialogAd(
    val image: String = "",
    val link: String = ""
)
