/*
 * Wraps a per-item key function as a per-index lookup that reads items[index] on each call.
 */
package com.weltevo.app.ui.screen

private inline fun itemKeyAt(
    items: List<Any?>,
    crossinline key: (Any?) -> Any?
): (@ParameterName("index") Int) -> Any? = { index -> key(items[index]) }
