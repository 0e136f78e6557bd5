/*
 * Reads a picked image URI into a normalized bitmap, or null.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

suspend fun importPngNext(context: Context, uri: Uri): Bitmap? = readNormalizedBitmap(context, uri)
