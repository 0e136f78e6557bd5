/*
 * Default item mapper that returns null for every item it receives.
 */
package com.weltevo.app.ui

/** 列表项的默认内容类型：对任意项都返回 null */
private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
