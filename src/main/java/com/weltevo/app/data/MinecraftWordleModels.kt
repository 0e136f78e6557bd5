/*
 * Holds one compile-time limit of 100 items for leaderboard lists.
 */
package com.weltevo.app.data

const val MINECRAFT_WORDLE_LEADERBOARD_MAX_ITEMS = 100
