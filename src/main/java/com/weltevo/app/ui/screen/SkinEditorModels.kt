/*
 * Adds removeLastOrNull to java.util.ArrayDeque, returning null on an empty deque where removeLast
 * would throw.
 */
package com.weltevo.app.ui.screen

import java.util.ArrayDeque

internal fun <T> ArrayDeque<T>.removeLastOrNull(): T? = if (isEmpty()) null else removeLast()
