/*
 * Binds a view model so each invocation moves the community page back.
 */
package com.weltevo.app.ui

private class CommunityPrevPageRef(
    private val receiver: MainViewModel,
) : Function0<Unit> {
    override fun invoke() {
        receiver.goCommunityPrevPage()
    }
}
