package com.weltevo.app.ui.screen

// Default content type for lazy list items: every item maps to null.
internal object DefaultContentType : (Any?) -> Any? {
    /**
     * Returning null for every item puts all items under one shared content type.
     */
    override fun invoke(p1: Any?): Any? = null
}
