/*
 * Community image upload limits and the per-image size check.
 */
package com.weltevo.app.data

object CommunityImageUploadPolicy {
    const val MAX_IMAGE_COUNT = 6
    const val MAX_IMAGE_BYTES = 1_024_000
    const val SIZE_HINT = "单张图片最大 1000KB"

    /**
     * Zero-byte images fail; 1_024_000 is 1000 × 1024 bytes.
     */
    fun accepts(byteCount: Int): Boolean = byteCount in 1..MAX_IMAGE_BYTES
}
