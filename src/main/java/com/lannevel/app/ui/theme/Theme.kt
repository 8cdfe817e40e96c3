/*
 * Wraps content in MaterialTheme using one light color scheme built from the palette, together
 * with appTypography.
 */
package com.lannevel.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not set here, such as onSecondary, keep lightColorScheme's Material defaults.
 */
private val LightColors = lightColorScheme(
    primary = ForestGreen,
    onPrimary = White,
    secondary = DeepGreen,
    background = White,
    onBackground = Ink,
    surface = White,
    onSurface = Ink,
    error = RedDead,
)

// The light scheme is always applied; darkTheme is accepted but not used.
@Composable
fun LanneVelTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Descendants read these colors and type styles through MaterialTheme.colorScheme and
    // MaterialTheme.typography.
    MaterialTheme(
        colorScheme = LightColors,
        typography = appTypography,
        content = content
    )
}
