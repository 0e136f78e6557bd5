/*
 * Holds everything the seed library screen shows in one immutable value: the list with its filters
 * and paging, the open detail, its comment pages and the comment form's captcha and feedback.
 * Changes produce a new instance rather than mutating fields.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.CommentItem
import com.weltevo.app.data.SeedFilterOptions
import com.weltevo.app.data.SeedItem
import com.weltevo.app.data.SeedSelectedFilters

/**
 * As a data class it compares captchaBytes by array reference, not content, so two states holding
 * equal captcha bytes in different arrays are unequal.
 */
data class SeedLibraryUiState(
    val items: List<SeedItem> = emptyList(),
    val filters: SeedFilterOptions = SeedFilterOptions(),
    val selectedFilters: SeedSelectedFilters = SeedSelectedFilters(),
    val page: Int = 1,
    val totalPages: Int = 1,
    val total: Int = 0,
    val loading: Boolean = false,
    val errorMessage: String? = null,
    val detail: SeedItem? = null,
    val detailLoading: Boolean = false,
    val detailErrorMessage: String? = null,
    val comments: List<CommentItem> = emptyList(),
    val commentPage: Int = 1,
    val commentTotalPages: Int = 1,
    val commentsLoading: Boolean = false,
    val commentSubmitting: Boolean = false,
    val commentSubmitSuccessVersion: Long = 0L,
    val captchaEnabled: Boolean = false,
    val auditEnabled: Boolean = true,
    val captchaBytes: ByteArray? = null,
    val commentFeedback: String? = null,
    val commentFeedbackIsError: Boolean = false,
)
