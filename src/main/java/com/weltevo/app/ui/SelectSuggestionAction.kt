/*
 * Forwards a chosen MinecraftWordleCandidate to the view model's selectSuggestion, usable wherever
 * a single-argument candidate callback is expected.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.MinecraftWordleCandidate

internal class SelectSuggestionAction(
    private val viewModel: MinecraftWordleViewModel,
) : (MinecraftWordleCandidate) -> Unit {
    override fun invoke(candidate: MinecraftWordleCandidate) {
        viewModel.selectSuggestion(candidate)
    }
}
