package com.weltevo.app

private const val IMAGE_DISK_CACHE_MAX_BYTES = 256L * 1024L * 1024L
private const val IMAGE_HTTP_CACHE_MAX_BYTES = 128L * 1024L * 1024L
/**
 * 30 days × 86,400 seconds = 2,592,000 seconds.
 */
private const val IMAGE_HTTP_CACHE_MAX_AGE_SECONDS = 30 * 24 * 60 * 60
/** Folder under the cache dir that holds the image loader's OkHttp cache. */
internal const val IMAGE_HTTP_CACHE_DIR = "image_http_cache"
