/*
 * Carries a batch result: a found flag and two Long values.
 */
package com.weltevo.app.data

data class SeedFinderBatch(
    val found: Boolean,
    val seedOrNext: Long,
    val checked: Long
)
