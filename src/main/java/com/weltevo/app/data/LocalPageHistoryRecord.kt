/*
 * Records one opened page; every field has a default, so it builds without arguments.
 */
package com.weltevo.app.data

data class LocalPageHistoryRecord(
    val id: Long = 0L,
    val title: String = "",
    val pageType: String = "",
    val pageRef: String? = null,
    val openedAt: Long = 0L
)
