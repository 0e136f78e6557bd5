/*
 * Three crown shape choices: round, cone or flat.
 */
package com.weltevo.app.ui.screen

internal enum class CrownShape {
    Round,
    Cone,
    Flat,
}
