/*
 * Holds an image file's name, MIME type and raw bytes for upload.
 */
package com.weltevo.app.data

data class UploadImagePayload(
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray,
)
