/*
 * Declares the app's fixed palette as fully opaque ARGB colors; the theme's light scheme assigns
 * several of them to Material roles.
 */
package com.lannevel.app.ui.theme

import androidx.compose.ui.graphics.Color

// App color palette.
val ForestGreen = Color(0xFF1F6E3D)    // primary
val DeepGreen = Color(0xFF0F4C2C)      // secondary
val LightGreenBg = Color(0xFFEAF5EC)
val AmberRisk = Color(0xFFE0A11A)
val RedDead = Color(0xFFD64545)        // error
val TextGray = Color(0xFF6B7280)
val White = Color(0xFFFFFFFF)
val Ink = Color(0xFF1A1A1A)
