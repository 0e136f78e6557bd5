/*
 * A click handler that passes its fixed preview action to the selection callback each time it is
 * invoked.
 */
package com.weltevo.app.ui.screen

private class SkinPreviewActionClick(
    private val onSelectAction: (SkinViewerAction) -> Unit,
    private val action: SkinViewerAction,
) : () -> Unit {
    override fun invoke() {
        onSelectAction(action)
    }
}
