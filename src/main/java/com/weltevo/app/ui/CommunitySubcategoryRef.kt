/*
 * Binds a view model and forwards each slug, null included, to updateCommunitySubcategory.
 */
package com.weltevo.app.ui

private class CommunitySubcategoryRef(
    private val receiver: MainViewModel,
) : Function1<String?, Unit> {
    override fun invoke(slug: String?) {
        receiver.updateCommunitySubcategory(slug)
    }
}
