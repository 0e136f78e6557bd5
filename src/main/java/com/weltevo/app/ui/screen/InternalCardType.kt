/*
 * Lists the internal card kinds, each with a Chinese display name.
 */
package com.weltevo.app.ui.screen

internal enum class InternalCardType(val displayName: String) {
    RESOURCE("资源"),
    SKIN("皮肤"),
    SERVER("服务器"),
    ARTICLE("文章"),
}
