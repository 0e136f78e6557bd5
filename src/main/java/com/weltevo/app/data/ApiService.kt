package com.weltevo.app.data

private const val DEFAULT_CONNECT_TIMEOUT_SECONDS = 10L

private const val DEFAULT_READ_TIMEOUT_SECONDS = 15L

/**
 * 90 seconds, six times the 15-second default read timeout, for slower ask replies.
 */
private const val ASK_READ_TIMEOUT_SECONDS = 90L
