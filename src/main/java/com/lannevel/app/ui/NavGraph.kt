/*
 * Sets up the app's navigation host with six routes, starting at "home", and passes the same view
 * model to every screen. The explore and register screens store the chosen tree in remembered
 * state before they open "detail". The detail and verify screens read that tree back, so it must
 * be set before either route is reached.
 */
package com.lannevel.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.lannevel.app.data.Tree
import com.lannevel.app.ui.screens.DashboardScreen
import com.lannevel.app.ui.screens.ExploreTreesScreen
import com.lannevel.app.ui.screens.LeaderboardScreen
import com.lannevel.app.ui.screens.RegisterTreeScreen
import com.lannevel.app.ui.screens.TreeDetailScreen
import com.lannevel.app.ui.screens.VerifyCheckpointScreen

@Composable
fun LanneVelNavHost(
    viewModel: AppViewModel,
    navController: NavHostController
) {
    // Tree shared between the explore/register screens and the detail/verify screens
    var selectedTree by remember { mutableStateOf<Tree?>(null) }

    NavHost(navController = navController, startDestination = "home") {
        composable("home") {
            // The dashboard's trailing callback opens the registration form, not the explore list.
            DashboardScreen(viewModel = viewModel) {
                navController.navigate("register")
            }
        }

        composable("explore") {
            ExploreTreesScreen(viewModel = viewModel) { tree ->
                selectedTree = tree
                navController.navigate("detail")
            }
        }

        composable("leaderboard") {
            LeaderboardScreen(viewModel = viewModel)
        }

        composable("register") {
            RegisterTreeScreen(
                viewModel = viewModel,
                onTreeRegistered = { tree ->
                    selectedTree = tree
                    navController.navigate("detail") {
                        // This clears the entries above "home", including the register form, so
                        // Back from the new tree's detail returns to the dashboard. "home" itself
                        // stays on the stack because inclusive is not set.
                        popUpTo("home")
                    }
                }
            )
        }

        composable("detail") {
            // Copying the delegated var into a local val lets the null check smart-cast it.
            val tree = selectedTree
            // If no tree has been selected, this route draws nothing.
            if (tree != null) {
                TreeDetailScreen(
                    tree = tree,
                    viewModel = viewModel,
                    onVerifyCheckpoint = {
                        navController.navigate("verify")
                    }
                )
            }
        }

        composable("verify") {
            val tree = selectedTree
            if (tree != null) {
                VerifyCheckpointScreen(
                    tree = tree,
                    viewModel = viewModel,
                    onDone = { navController.popBackStack() }
                )
            }
        }
    }
}
