/*
 * Packages the PNG launcher, current bitmap, pending-export slot and skin name into one
 * no-argument callback. Invoking it runs requestExport with them.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

class SkinEditorRequestExportAction(
    private val exportPng: ManagedActivityResultLauncher<String, Uri?>,
    private val bitmap: MutableState<Bitmap?>,
    private val pendingExport: MutableState<ByteArray?>,
    private val skinName: MutableState<String>
) : () -> Unit by ({
    requestExport(exportPng, bitmap, pendingExport, skinName)
})
