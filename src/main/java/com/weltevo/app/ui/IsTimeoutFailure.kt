package com.weltevo.app.ui

import java.io.InterruptedIOException

/** True when [throwable], or one of its causes, is a request that timed out. */
internal fun isTimeoutFailure(throwable: Throwable): Boolean =
    generateSequence(throwable) { it.cause }.any { it is InterruptedIOException }
