/*
 * Feeds the publisher profile screen from the shared UI state. Each composition reads the loading
 * flag and the profile. The screen gets remembered callbacks that pass the tapped resource or skin
 * item unchanged to the shared open helpers, together with the detail holder.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.SkinItem
import com.weltevo.app.ui.screen.PublisherProfileScreen

internal class WelteVoAppPublisherProfileContent(
    private val viewModel: MainViewModel,
    private val unlockedResourceDownloadId: MutableState<Int?>,
    private val state: State<MainUiState>,
    private val detail: MutableState<InAppDetail?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val publisherLoading = state.value.publisherLoading
        val publisherProfile = state.value.publisherProfile
        // The profile supplies full items rather than bare ids, so unlike the article detail path
        // there is no id check or placeholder. The keys keep the lambda stable across
        // recompositions.
        val onOpenResource = remember<(ResourceItem) -> Unit>(viewModel, unlockedResourceDownloadId) {
            { resource: ResourceItem ->
                openResource(
                    viewModel =  viewModel,
                    unlockedResourceDownloadId =  unlockedResourceDownloadId,
                    detail =  detail,
                    resource =  resource
                )
            }
        }
        val onOpenSkin = remember<(SkinItem) -> Unit>(viewModel) {
            { skin: SkinItem ->
                openSkin(
                    viewModel =  viewModel,
                    detail =  detail,
                    skin =  skin
                )
            }
        }
        PublisherProfileScreen(
            publisherLoading =  publisherLoading,
            profile =  publisherProfile,
            onOpenResource =  onOpenResource,
            onOpenSkin =  onOpenSkin
        )
    }
}
