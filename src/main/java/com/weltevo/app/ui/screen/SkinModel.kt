/*
 * Wraps the list of skin parts that together make up one skin model.
 */
package com.weltevo.app.ui.screen

internal data class SkinModel(val parts: List<SkinPart>)
