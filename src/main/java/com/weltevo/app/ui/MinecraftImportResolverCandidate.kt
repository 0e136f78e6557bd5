/*
 * Pairs a resolved import target with the MIME type it was resolved for.
 */
package com.weltevo.app.ui

import android.content.pm.ResolveInfo

internal data class MinecraftImportResolverCandidate(
    val resolveInfo: ResolveInfo,
    val mime: String
)
