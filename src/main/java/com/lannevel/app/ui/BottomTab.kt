/*
 * Draws the bottom navigation bar with three fixed tabs and highlights the tab whose route matches
 * the current back stack destination. Tapping a tab navigates to its route and trims the stack
 * back to home.
 */
package com.lannevel.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

private data class BottomTab(val route: String, val label: String, val icon: ImageVector)

private val tabs = listOf(
    BottomTab("home", "Home", Icons.Filled.Home),
    BottomTab("explore", "Explore", Icons.Filled.Search),
    BottomTab("leaderboard", "Leaderboard", Icons.Filled.Star)
)

@Composable
fun LanneVelBottomBar(navController: NavHostController) {
    /**
     * Observing the back stack as state recomposes the bar whenever the destination changes, which
     * keeps the selected highlight current.
     */
    val backStackEntry by navController.currentBackStackEntryAsState()
    NavigationBar {
        tabs.forEach { tab ->
            NavigationBarItem(
                selected = backStackEntry?.destination?.route == tab.route,
                onClick = {
                    navController.navigate(tab.route) {
                        // Pops entries above home so that switching tabs doesn't pile up:
                        // home→explore→leaderboard leaves the stack as home, leaderboard.
                        popUpTo("home")
                        // Tapping the tab already on top reuses that entry instead of pushing a
                        // copy.
                        launchSingleTop = true
                    }
                },
                icon = { Icon(tab.icon, contentDescription = null) },
                label = { Text(tab.label) }
            )
        }
    }
}
