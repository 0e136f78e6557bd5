/*
 * Turns the Bedrock command browser card into one lazy-list item, reading the current keyword,
 * category and loading or error state and writing user changes back into MutableState holders that
 * the caller owns. The item scope argument is not used. Only the size of the filtered list reaches
 * the card.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.CommandCategoryItem
import com.weltevo.app.data.MinecraftCommandItem

internal class BedrockCommandBrowserSection(
    private val keyword: MutableState<String>,
    private val bedrockCategories: List<CommandCategoryItem>,
    private val filteredItems: List<MinecraftCommandItem>,
    private val loading: Boolean,
    private val errorMessage: String?,
    private val selectedCategory: MutableState<String?>,
    private val onSearch: (String?, String?, String?) -> Unit,
    private val selectedCommandKey: MutableState<String?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Opening Bedrock calls onSearch with only its third argument set, to "bedrock". Reset
        // clears the keyword, the category and the selected command key in one click.
        BedrockCommandBrowserCard(
            keyword = keyword.value,
            onKeywordChange = { keyword.value = it },
            bedrockCategories = bedrockCategories,
            selectedCategory = selectedCategory.value,
            filteredCount = filteredItems.size,
            loading = loading,
            errorMessage = errorMessage,
            onCategoryChange = { selectedCategory.value = it },
            onOpenBedrock = { onSearch(null, null, "bedrock") },
            onReset = {
                keyword.value = ""
                selectedCategory.value = null
                selectedCommandKey.value = null
            }
        )
    }
}
