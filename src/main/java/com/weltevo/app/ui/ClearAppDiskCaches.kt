package com.weltevo.app.ui

import android.content.Context
import coil.imageLoader
import com.weltevo.app.IMAGE_HTTP_CACHE_DIR
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Empties the app's disk caches on the IO dispatcher: Coil's image cache and the images' OkHttp cache. */
suspend fun clearAppDiskCaches(context: Context) {
    withContext(Dispatchers.IO) {
        context.imageLoader.diskCache?.clear()
        File(context.cacheDir, IMAGE_HTTP_CACHE_DIR).deleteRecursively()
    }
}
