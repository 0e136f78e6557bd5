/*
 * Cancels whatever cover settle job the state holds, and does nothing when it is null.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

fun cancelCoverSettleJob(
    coverSettleJob: MutableState<Job?>,
) {
    coverSettleJob.value?.cancel()
}
