/*
 * Supplies the app's Material 3 theme. WelteVoTheme hands MaterialTheme a fixed colour scheme, a
 * type scale with monospace headings and labels and sans-serif body text, and the default shapes.
 */
package com.weltevo.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only a light scheme exists, so WelteVoTheme ignores system dark mode. Roles left unset keep
 * Material 3's baseline light values. Each on-colour must be rechecked for contrast when its
 * paired colour changes.
 */
private val WelteVoLightColorScheme = lightColorScheme(
    primary = Color(0xFF7C3AED),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFEDE5FF),
    onPrimaryContainer = Color(0xFF2A145D),
    secondary = Color(0xFF059669),
    onSecondary = Color(0xFFFFFFFF),
    secondaryContainer = Color(0xFFD9F8EC),
    onSecondaryContainer = Color(0xFF003724),
    tertiary = Color(0xFF1D4ED8),
    onTertiary = Color(0xFFFFFFFF),
    tertiaryContainer = Color(0xFFDEE8FF),
    onTertiaryContainer = Color(0xFF001A4D),
    background = Color(0xFFF5F7FF),
    onBackground = Color(0xFF0F172A),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF111827),
    surfaceVariant = Color(0xFFE5E7EB),
    onSurfaceVariant = Color(0xFF4B5563),
    outline = Color(0xFF334155),
    outlineVariant = Color(0xFF94A3B8),
    surfaceContainer = Color(0xFFF3F4F6),
    surfaceContainerHigh = Color(0xFFEFF1F8)
)

/**
 * Only six text roles are set; the rest, including bodyLarge and labelLarge used by Material
 * buttons, keep Material 3's default fonts and sizes. Each set line height is the font size plus 6
 * sp, for example 24 to 30 and 12 to 18.
 */
private val WelteVoPixelTypography = Typography(
    headlineSmall = TextStyle(
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.Bold,
        fontSize = 24.sp,
        lineHeight = 30.sp
    ),
    titleLarge = TextStyle(
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.Bold,
        fontSize = 20.sp,
        lineHeight = 26.sp
    ),
    titleMedium = TextStyle(
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
        lineHeight = 22.sp
    ),
    bodyMedium = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 20.sp
    ),
    bodySmall = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 18.sp
    ),
    labelMedium = TextStyle(
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp
    )
)

/**
 * With no arguments, every shape size keeps Material 3's default corner radii.
 */
private val WelteVoPixelShapes = Shapes()

/**
 * Composables inside content read these values through MaterialTheme, and a nested MaterialTheme
 * can override them for a subtree.
 */
@Composable
fun WelteVoTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = WelteVoLightColorScheme,
        typography = WelteVoPixelTypography,
        shapes = WelteVoPixelShapes,
        content = content
    )
}
