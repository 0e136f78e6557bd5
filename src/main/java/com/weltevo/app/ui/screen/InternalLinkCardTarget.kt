/*
 * Records a card kind and its key together with the raw URL text.
 */
package com.weltevo.app.ui.screen

internal data class InternalLinkCardTarget(
    val type: InternalCardType,
    val key: String,
    val rawUrl: String,
)
