/*
 * Adds a local download record for a resource, using the link's URL as its source, or null when
 * there is no link.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.DownloadLink
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.ResourceItem

internal fun MainViewModel.recordResourceDownload(resource: ResourceItem, link: DownloadLink?) {
        LocalDownloadStore.addResourceRecord(resource = resource, sourceUrl = link?.url)
    }
