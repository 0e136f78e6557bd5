/*
 * Pairs the image uri to crop with the cropper options passed alongside it.
 */
package com.weltevo.app.ui.screen

import android.net.Uri
import com.canhub.cropper.CropImageOptions

data class AvatarCropRequest(
    val uri: Uri,
    val cropImageOptions: CropImageOptions,
)
