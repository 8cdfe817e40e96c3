package com.lannevel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lannevel.app.data.Tree
import com.lannevel.app.data.TreeHealth
import com.lannevel.app.ui.AppViewModel
import com.lannevel.app.ui.theme.AmberRisk
import com.lannevel.app.ui.theme.ForestGreen
import com.lannevel.app.ui.theme.RedDead
import com.lannevel.app.ui.theme.TextGray

@Composable
fun ExploreTreesScreen(viewModel: AppViewModel, onTreeClick: (Tree) -> Unit) {
    val trees by viewModel.allTrees.collectAsState(initial = emptyList())

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text("Explore Trees", style = MaterialTheme.typography.headlineMedium)
        Text("Every registered tree, newest first", color = TextGray)
        Spacer(Modifier.height(16.dp))

        if (trees.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No trees registered yet.", color = TextGray)
            }
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                items(trees) { tree ->
                    Card(Modifier.fillMaxWidth().clickable { onTreeClick(tree) }) {
                        Row(
                            Modifier.padding(14.dp).fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(Modifier.weight(1f)) {
                                Text(tree.treeCode, fontWeight = FontWeight.Bold)
                                Text(tree.species)
                                Text("${tree.guardianName} · ${tree.wardName}", style = MaterialTheme.typography.labelSmall, color = TextGray)
                            }
                            Text(healthLabel(tree.health), color = healthColor(tree.health))
                        }
                    }
                }
            }
        }
    }
}

internal fun healthLabel(health: TreeHealth): String =
    health.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }

internal fun healthColor(health: TreeHealth): Color = when (health) {
    TreeHealth.HEALTHY -> ForestGreen
    TreeHealth.AT_RISK, TreeHealth.VERIFICATION_DUE -> AmberRisk
    TreeHealth.DEAD_MISSING -> RedDead
}
