/*
 * Holds the display text for one word-game mode: name, unit and description.
 */
package com.weltevo.app.ui

data class MinecraftWordleModeCopy(
    val name: String,
    val unit: String,
    val description: String
)
