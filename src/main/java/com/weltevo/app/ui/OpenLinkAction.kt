/*
 * Wraps a link and its opener as a no-argument callback.
 */
package com.weltevo.app.ui

private class OpenLinkAction(
    private val onOpenLink: (String) -> Unit,
    private val targetLink: String,
) : () -> Unit {
    override fun invoke() {
        onOpenLink.invoke(targetLink)
    }
}
