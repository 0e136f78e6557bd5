/*
 * Wraps a per-item content-type function as a per-index lookup that reads items[index] on each
 * call.
 */
package com.weltevo.app.ui.screen

private inline fun itemContentTypeAt(
    items: List<Any?>,
    crossinline contentType: (Any?) -> Any?
): (@ParameterName("index") Int) -> Any? = { index -> contentType(items[index]) }
