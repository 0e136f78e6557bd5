package com.weltevo.app.ui.screen

/**
 * File-private; reordering entries changes their ordinal values and values() order.
 */
private enum class CrownShape {
    Round,
    Cone,
    Flat,
}
