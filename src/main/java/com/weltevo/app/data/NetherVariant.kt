/*
 * Names two variants, Fortress and Bastion, visible only inside the module.
 */
package com.weltevo.app.data

internal enum class NetherVariant {
    Fortress,
    Bastion
}
