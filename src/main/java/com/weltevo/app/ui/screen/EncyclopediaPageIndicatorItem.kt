/*
 * Renders a horizontally scrolling page picker as one lazy list item. It shows a leading element,
 * then a chip for each page and a "..." text for each gap from buildEncyclopediaPageIndicators,
 * then a next-page chip. Paging works only by writing a page number into the caller's currentPage
 * state. safePage decides which chip is highlighted and whether the next chip is enabled.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceAtMost

@Composable
internal fun LazyItemScope.EncyclopediaPageIndicatorItem(
    pageCount: Int,
    safePage: Int,
    currentPage: MutableState<Int>,
) {
    // Rebuilt only when pageCount or safePage changes, so recompositions caused by other state
    // reuse the same list.
    val indicators = remember(pageCount, safePage) {
        buildEncyclopediaPageIndicators(pageCount, safePage)
    }
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item {
            leadingEncyclopediaPageItem(
                safePage = safePage,
                currentPage = currentPage,
            )
        }
        // Page keys come from the page index, so a chip keeps its identity as the visible pages
        // shift. Gap entries supply their own key, and every key in the row must be distinct.
        items(
            items = indicators,
            key = { indicator ->
                when (indicator) {
                    is EncyclopediaPageIndicator.Page -> "page-${indicator.index}"
                    is EncyclopediaPageIndicator.Gap -> indicator.key
                }
            },
        ) { indicator ->
            when (indicator) {
                is EncyclopediaPageIndicator.Page -> {
                    // The chip whose index equals safePage gets the primary container and label
                    // colors. Every other page chip uses the low surface container.
                    val isCurrentPage = indicator.index == safePage
                    AssistChip(
                        onClick = remember(currentPage, indicator) {
                            // Remembering the handler per currentPage and indicator avoids
                            // building a new click lambda on every recomposition.
                            encyclopediaPageClick(
                                indicator = indicator,
                                currentPage = currentPage,
                            )
                        },
                        label = encyclopediaPageLabel(indicator = indicator),
                        colors = AssistChipDefaults.assistChipColors(
                            containerColor = if (isCurrentPage) {
                                MaterialTheme.colorScheme.primaryContainer
                            } else {
                                MaterialTheme.colorScheme.surfaceContainerLow
                            },
                            labelColor = if (isCurrentPage) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            },
                        ),
                    )
                }
                is EncyclopediaPageIndicator.Gap -> Text(
                    text = "...",
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 10.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        item {
            // Example: with pageCount 5 and safePage 3, the chip is enabled and a click stores 4.
            // At safePage 4 the chip is disabled. The click also clamps the new page to pageCount
            // - 1.
            val canGoNextPage = safePage < pageCount - 1
            AssistChip(
                onClick = {
                    currentPage.value = (safePage + 1).coerceAtMost(pageCount - 1)
                },
                label = { Text(text = ">") },
                enabled = canGoNextPage,
                colors = AssistChipDefaults.assistChipColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                    labelColor = MaterialTheme.colorScheme.onSurface,
                ),
            )
        }
    }
}
