/*
 * Key function that returns null for every item passed in.
 */
package com.weltevo.app.ui.screen

object ItemsDefaultKey : Function1<Any?, Any?> {
  override fun invoke(item: Any?): Any? = null
}
