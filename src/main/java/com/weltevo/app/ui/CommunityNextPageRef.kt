/*
 * Binds a view model so each invocation advances the community page.
 */
package com.weltevo.app.ui

private class CommunityNextPageRef(
    private val receiver: MainViewModel,
) : Function0<Unit> {
    override fun invoke() {
        receiver.goCommunityNextPage()
    }
}
