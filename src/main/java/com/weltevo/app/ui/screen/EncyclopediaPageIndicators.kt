package com.weltevo.app.ui.screen

import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlin.math.abs

/**
 * The page chips of an index with [pageCount] pages (0-based): the first, the last and those next
 * to [safePage], with a gap wherever pages are left out.
 */
internal fun buildEncyclopediaPageIndicators(pageCount: Int, safePage: Int): List<EncyclopediaPageIndicator> {
    val shown = (0 until pageCount).filter { it == 0 || it == pageCount - 1 || abs(it - safePage) <= 1 }
    return buildList {
        shown.forEachIndexed { i, page ->
            if (i > 0 && page - shown[i - 1] > 1) add(EncyclopediaPageIndicator.Gap("gap-$page"))
            add(EncyclopediaPageIndicator.Page(page))
        }
    }
}

/** The "<" chip before the page chips: goes one page back, disabled on the first page. */
@Composable
internal fun leadingEncyclopediaPageItem(safePage: Int, currentPage: MutableState<Int>) {
    AssistChip(
        onClick = { currentPage.value = (safePage - 1).coerceAtLeast(0) },
        label = { Text(text = "<") },
        enabled = safePage > 0,
        colors = AssistChipDefaults.assistChipColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
            labelColor = MaterialTheme.colorScheme.onSurface,
        ),
    )
}

/** The tap on a page chip: shows that page. */
internal fun encyclopediaPageClick(indicator: EncyclopediaPageIndicator.Page, currentPage: MutableState<Int>): () -> Unit =
    { currentPage.value = indicator.index }

/** A page chip's label: its 1-based number. */
internal fun encyclopediaPageLabel(indicator: EncyclopediaPageIndicator.Page): @Composable () -> Unit =
    { Text(text = "${indicator.index + 1}") }
