/*
 * Fourteen decoration kinds; declaration order fixes each entry's ordinal value.
 */
package com.weltevo.app.ui.screen

internal enum class DecorationKind {
    Oak, Birch, DarkOak, Spruce, Jungle, Bamboo, Acacia, Mangrove, Cherry, PaleOak, Mushroom, Cactus, Rock, Ice,
}
