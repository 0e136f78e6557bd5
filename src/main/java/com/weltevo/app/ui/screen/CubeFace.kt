/*
 * Six cube faces; declaration order fixes each entry's ordinal value.
 */
package com.weltevo.app.ui.screen

internal enum class CubeFace { Top, Bottom, Right, Front, Left, Back }
