package com.weltevo.app.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.weltevo.app.data.ResourceCategoryLeaf

/** A category chip's tap: hands the entry's key (its first value) to [onCategoryChange]. */
internal class CategoryChipClick(
    private val onCategoryChange: (String) -> Unit,
    private val entry: Pair<String, String>,
) : () -> Unit {
    override fun invoke() = onCategoryChange(entry.first)
}

/** A category chip's text: the entry's label (its second value). */
internal fun CategoryChipLabel(entry: Pair<String, String>): @Composable () -> Unit = { Text(entry.second) }

/** A leaf chip's tap: hands the leaf's id, as text, to [onToggleCategoryId]. */
internal class CategoryToggleAction(
    private val onToggleCategoryId: (String) -> Unit,
    private val leaf: ResourceCategoryLeaf,
) : () -> Unit {
    override fun invoke() = onToggleCategoryId(leaf.id.toString())
}

/** A leaf chip's text: the leaf's name. */
@Composable
internal fun CategoryLabel(leaf: ResourceCategoryLeaf) {
    Text(leaf.name)
}
