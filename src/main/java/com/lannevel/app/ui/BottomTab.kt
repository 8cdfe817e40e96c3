package com.lannevel.app.ui

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private, so visible only inside this file.
 */
private data class BottomTab(val route: String, val label: String, val icon: ImageVector)
