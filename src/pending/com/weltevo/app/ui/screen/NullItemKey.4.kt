/*
 * A function object that ignores its argument and always returns null.
 */
package com.weltevo.app.ui.screen

public object NullItemKey : (Any?) -> Any? {
  override fun invoke(key: Any?): Any? = null
}
