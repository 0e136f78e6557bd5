/*
 * Adapts an entry's reward images into a three-argument function shaped like a composable
 * lazy-item lambda, showing them as a titled gallery.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

import com.weltevo.app.data.EncyclopediaEntry

private class EncyclopediaRewardGalleryItem(
    private val entry: EncyclopediaEntry
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Only rewardImages is read from the entry.
        EncyclopediaImageGallery("奖励图片", entry.rewardImages, composer, 6)
    }
}
