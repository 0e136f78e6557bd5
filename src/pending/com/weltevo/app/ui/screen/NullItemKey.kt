package com.weltevo.app.ui.screen

import kotlin.jvm.internal.Lambda

// Default per-item selector that yields no value for any item
object NullItemKey : Lambda<Void?>(1), Function1<Any?, Void?> {
    /**
     * Returns null for every argument, whatever its type.
     */
    override fun invoke(p1: Any?): Void? = null
}
