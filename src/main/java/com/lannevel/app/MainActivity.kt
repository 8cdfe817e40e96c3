package com.lannevel.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.compose.rememberNavController
import com.lannevel.app.ui.AppViewModel
import com.lannevel.app.ui.LanneVelBottomBar
import com.lannevel.app.ui.LanneVelNavHost
import com.lannevel.app.ui.theme.LanneVelTheme

class MainActivity : ComponentActivity() {
    private val viewModel: AppViewModel by viewModels {
        viewModelFactory { initializer { AppViewModel((application as LanneVelApp).repository) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LanneVelTheme {
                val navController = rememberNavController()
                Scaffold(bottomBar = { LanneVelBottomBar(navController) }) { padding ->
                    Box(Modifier.padding(padding)) {
                        LanneVelNavHost(viewModel = viewModel, navController = navController)
                    }
                }
            }
        }
    }
}
