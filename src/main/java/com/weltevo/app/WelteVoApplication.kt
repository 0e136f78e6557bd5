package com.weltevo.app

import android.app.Application
import androidx.work.Configuration
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.SvgDecoder
import coil.disk.DiskCache
import com.weltevo.app.data.PrivacyConsentNetworkInterceptor
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

private const val IMAGE_DISK_CACHE_MAX_BYTES = 256L * 1024L * 1024L
private const val IMAGE_HTTP_CACHE_MAX_BYTES = 128L * 1024L * 1024L
/**
 * 30 days × 86,400 seconds = 2,592,000 seconds.
 */
private const val IMAGE_HTTP_CACHE_MAX_AGE_SECONDS = 30 * 24 * 60 * 60
/** Folder under the cache dir that holds the image loader's OkHttp cache. */
internal const val IMAGE_HTTP_CACHE_DIR = "image_http_cache"

/**
 * The app: hands Coil its one image loader, which decodes SVG too, keeps decoded images in a disk
 * cache and HTTP answers in an OkHttp cache under the cache dir (kept 30 days), and like every
 * request of the app loads nothing before the privacy consent. WorkManager (the push sync) starts
 * on first use with the default configuration.
 */
class WelteVoApplication : Application(), ImageLoaderFactory, Configuration.Provider {
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .components { add(SvgDecoder.Factory()) }
        .diskCache { DiskCache.Builder().directory(cacheDir.resolve("image_cache")).maxSizeBytes(IMAGE_DISK_CACHE_MAX_BYTES).build() }
        .okHttpClient {
            OkHttpClient.Builder()
                .cache(Cache(File(cacheDir, IMAGE_HTTP_CACHE_DIR), IMAGE_HTTP_CACHE_MAX_BYTES))
                .addInterceptor(PrivacyConsentNetworkInterceptor())
                .addNetworkInterceptor { chain ->
                    chain.proceed(chain.request()).newBuilder()
                        .header("Cache-Control", "public, max-age=$IMAGE_HTTP_CACHE_MAX_AGE_SECONDS")
                        .removeHeader("Pragma")
                        .build()
                }
                .build()
        }
        .build()
}
