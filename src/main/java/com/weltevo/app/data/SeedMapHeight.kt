/*
 * Pairs an integer height value with its display label.
 */
package com.weltevo.app.data

data class SeedMapHeight(val value: Int, val label: String)
