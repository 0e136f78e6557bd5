package com.weltevo.app.ui

import android.content.Context

/** Opens a rendered player-skin image's URL outside the app (browser or image viewer). */
internal class PlayerSkinOpenAction(private val context: Context) : (String) -> Unit {
    override fun invoke(url: String) {
        openExternalUrl(context, url)
    }
}
