/*
 * Wraps account data as a lazy-list item that draws AccountHeroCard. The like count is liked
 * resources plus liked skins, so 3 and 2 give 5, and each count goes in as null while its loading
 * flag is set. Clicking the avatar sets the shared showAvatarPicker flag before calling
 * onOpenAvatarPicker.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.weltevo.app.data.AppUser
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.SkinItem

internal class AccountHeroItem(
    private val user: AppUser,
    private val appLoginPersistDays: Int,
    private val socialLoading: Boolean,
    private val likedResources: List<ResourceItem>,
    private val likedSkins: List<SkinItem>,
    private val myArticlesLoading: Boolean,
    private val myArticlesTotal: Int,
    private val onOpenAvatarPicker: () -> Unit,
    private val showAvatarPicker: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        AccountHeroCard(
            user,
            appLoginPersistDays,
            if (socialLoading) null else likedResources.size + likedSkins.size,
            if (myArticlesLoading) null else myArticlesTotal,
            remember(onOpenAvatarPicker) {
                {
                    showAvatarPicker.value = true
                    onOpenAvatarPicker()
                }
            }
        )
    }
}
