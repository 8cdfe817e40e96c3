package com.lannevel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.lannevel.app.R
import com.lannevel.app.ui.AppViewModel
import com.lannevel.app.ui.theme.AmberRisk
import com.lannevel.app.ui.theme.DeepGreen
import com.lannevel.app.ui.theme.ForestGreen
import com.lannevel.app.ui.theme.LightGreenBg
import com.lannevel.app.ui.theme.RedDead
import com.lannevel.app.ui.theme.TextGray

@Composable
fun DashboardScreen(viewModel: AppViewModel, onRegisterTree: () -> Unit) {
    val total by viewModel.totalCount.collectAsState(initial = 0)
    val healthy by viewModel.healthyCount.collectAsState(initial = 0)
    val atRisk by viewModel.atRiskCount.collectAsState(initial = 0)
    val dead by viewModel.deadCount.collectAsState(initial = 0)
    val recent by viewModel.recentActivity.collectAsState(initial = emptyList())

    LazyColumn(
        Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
            Text(stringResource(R.string.tagline), color = TextGray)
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatCard("Total Trees", total, DeepGreen, Modifier.weight(1f))
                StatCard("Healthy", healthy, ForestGreen, Modifier.weight(1f))
            }
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatCard("At Risk", atRisk, AmberRisk, Modifier.weight(1f))
                StatCard("Dead / Missing", dead, RedDead, Modifier.weight(1f))
            }
        }
        item {
            Button(
                onClick = onRegisterTree,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ForestGreen),
                content = { Text("Register Tree") }
            )
        }
        item {
            Text("Recent Activity", style = MaterialTheme.typography.titleMedium)
        }
        if (recent.isEmpty()) {
            item { Text("No checkpoints yet.", color = TextGray) }
        } else {
            items(recent) { CheckpointCard(it) }
        }
    }
}

@Composable
private fun StatCard(label: String, value: Int, color: Color, modifier: Modifier) {
    Card(
        modifier = modifier.semantics(mergeDescendants = true) {},
        colors = CardDefaults.cardColors(containerColor = LightGreenBg)
    ) {
        Column(Modifier.padding(14.dp)) {
            Text("$value", style = MaterialTheme.typography.headlineMedium, color = color)
            Text(label, style = MaterialTheme.typography.labelSmall, color = TextGray)
        }
    }
}
