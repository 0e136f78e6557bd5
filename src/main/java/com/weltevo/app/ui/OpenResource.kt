package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.ResourceItem

/**
 * Opens [resource]'s detail page and loads it with its first comment page. The download unlock
 * of the previous resource is dropped: an unlock holds for the resource it was granted on only.
 */
internal fun openResource(
    viewModel: MainViewModel,
    unlockedResourceDownloadId: MutableState<Int?>,
    detail: MutableState<InAppDetail?>,
    resource: ResourceItem,
) {
    unlockedResourceDownloadId.value = null
    detail.value = InAppDetail.Resource(resource.id)
    viewModel.loadResourceDetail(resource.id)
    viewModel.recordPageOpen(resource.title, "resource", resource.id.toString())
    viewModel.loadResourceComments(resource.id, 1)
}

/** Opens the profile page of publisher [userId] and loads it. */
internal fun openPublisher(viewModel: MainViewModel, detail: MutableState<InAppDetail?>, userId: Int) {
    detail.value = InAppDetail.Publisher(userId)
    viewModel.loadPublisherProfile(userId)
}
