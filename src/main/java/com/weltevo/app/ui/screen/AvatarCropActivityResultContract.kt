/*
 * Launches the cropper library's crop activity for an image and turns its reply into a crop
 * result. createIntent nests the source uri and crop options in one bundle under fixed string
 * keys, and parseResult reads the result parcel back from the returned intent's extras.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.BundleCompat
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView

class AvatarCropActivityResultContract : ActivityResultContract<AvatarCropRequest, CropImageView.CropResult>() {
    override fun createIntent(context: Context, input: AvatarCropRequest): Intent {
        return Intent(context, CropImageActivity::class.java)
            .putExtra("CROP_IMAGE_EXTRA_BUNDLE", Bundle(2).apply {
                putParcelable("CROP_IMAGE_EXTRA_SOURCE", input.uri)
                putParcelable("CROP_IMAGE_EXTRA_OPTIONS", input.cropImageOptions)
            }
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): CropImageView.CropResult {
        val result = intent?.extras
            ?.let { BundleCompat.getParcelable(it, "CROP_IMAGE_EXTRA_RESULT", CropImage.ActivityResult::class.java) }
        // A cancelled result code, absent extras or absent parcel all yield the library's
        // cancelled result, so callers never get null.
        return if (resultCode != android.app.Activity.RESULT_CANCELED && result != null) result else CropImage.CancelledResult
    }
}
