/*
 * Lists the two ways of showing the seed map: flat or relief.
 */
package com.weltevo.app.ui.screen

enum class SeedMapDisplayMode { Flat, Relief }
