package com.weltevo.app.ui

import com.weltevo.app.data.EncyclopediaDetailPayload
import com.weltevo.app.data.EncyclopediaIndexPayload
import com.weltevo.app.data.FeedbackTicket
import com.weltevo.app.data.SkinItem

// Holds the UI state values, among them feedback, account deletion, avatar skins,
// publish progress and feedback, app settings, and encyclopedia data.
data class MainUiState(
    val feedbackTicket: FeedbackTicket? = null,
    val feedbackLoading: Boolean = false,
    val feedbackSubmitting: Boolean = false,
    val accountDeleting: Boolean = false,
    val avatarSkinOptions: List<SkinItem> = emptyList(),
    val avatarSkinLoading: Boolean = false,
    val discoverPublishSubmitting: Boolean = false,
    val discoverPublishProgress: String? = null,
    val discoverPublishAuditStatus: String? = null,
    val discoverPublishFeedback: String? = null,
    val discoverPublishFeedbackIsError: Boolean = false,
    val resourcePublishSubmitting: Boolean = false,
    val resourcePublishProgress: String? = null,
    val resourcePublishAuditStatus: String? = null,
    val resourcePublishFeedback: String? = null,
    val resourcePublishFeedbackIsError: Boolean = false,
    val skinPublishSubmitting: Boolean = false,
    val skinPublishProgress: String? = null,
    val skinPublishAuditStatus: String? = null,
    val skinPublishFeedback: String? = null,
    val skinPublishFeedbackIsError: Boolean = false,
    val appUpdateLoading: Boolean = false,
    val appAnnouncementHtml: String? = null,
    val appLoginPersistDays: Int = 0,
    val appAskEntryEnabled: Boolean = false,
    val appAdsEnabled: Boolean = false,
    val encyclopediaIndexes: Map<String, EncyclopediaIndexPayload> = emptyMap(),
    val encyclopediaLoadingTypes: Set<String> = emptySet(),
    val encyclopediaErrorMessages: Map<String, String> = emptyMap(),
    val encyclopediaDetail: EncyclopediaDetailPayload? = null,
    val encyclopediaDetailLoading: Boolean = false,
    val encyclopediaDetailErrorMessage: String? = null,
    val errorMessage: String? = null,
)
