package com.weltevo.app.ui.screen

/**
 * Holds a lambda that ignores the item it is given and always returns null.
 */
private val NullItemLambda: (@ParameterName("item") Any?) -> Any? = { null }
