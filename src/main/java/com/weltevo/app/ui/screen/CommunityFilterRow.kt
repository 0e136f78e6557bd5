/*
 * Draws the community feed's horizontal filter strip: one chip per entry of
 * COMMUNITY_PRIMARY_FILTERS, then a trailing "更多" chip. Tapping a primary chip writes its key into
 * feedMode and reports a subcategory to the caller. The "更多" chip only sets moreCategoriesVisible.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.CommunityFilterRow(
    feedMode: MutableState<String>,
    onSelectSubcategory: (String?) -> Unit,
    selectedSubcategory: String?,
    moreCategoriesVisible: MutableState<Boolean>,
) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each entry is destructured as a (key, label) pair, and key is also the lazy item key, so
        // keys must be unique. Key "help" reports "help" and any non-help, non-share key reports
        // null, clearing the subcategory.
        items(
            items = COMMUNITY_PRIMARY_FILTERS,
            key = { it.first },
        ) { (key, label) ->
            CommunityFilterChip(
                label = label,
                selected = feedMode.value == key,
                onClick = {
                    feedMode.value = key
                    onSelectSubcategory(when (key) {
                        "help" -> "help"
                        "share" -> "share"
                        else -> null
                    })
                },
            )
        }
        // With selectedSubcategory "seeds" and feedMode "help", this chip stays unselected and the
        // help chip is highlighted instead.
        item {
            // 已选子分类且当前不在“求助”“分享”时，“更多”显示为选中
            CommunityFilterChip(
                label = "更多",
                selected = selectedSubcategory != null && feedMode.value !in setOf("help", "share"),
                onClick = { moreCategoriesVisible.value = true },
            )
        }
    }
}
