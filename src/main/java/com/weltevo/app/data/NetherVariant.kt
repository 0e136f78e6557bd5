package com.weltevo.app.data

/**
 * Private, so usable only inside this file; two fixed variants.
 */
private enum class NetherVariant {
    Fortress,
    Bastion
}
