/*
 * Turns a list index into that item's content type by applying contentType to items[index].
 */
package com.weltevo.app.ui.screen

public class ItemContentTypeLookup<T>(
  private val contentType: (T) -> Any?,
  private val items: List<T>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
