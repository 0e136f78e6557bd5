/*
 * Carries the parameters for opening the skin editor; every field has a default, so
 * SkinEditorLaunch() is valid.
 */
package com.weltevo.app.ui.screen

data class SkinEditorLaunch(
    val sourceUrl: String? = null,
    val skinName: String = "新皮肤",
    val isSlim: Boolean = false,
)
