package com.lannevel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lannevel.app.data.Checkpoint
import com.lannevel.app.data.Tree
import com.lannevel.app.ui.AppViewModel
import com.lannevel.app.ui.theme.ForestGreen
import com.lannevel.app.ui.theme.RedDead
import com.lannevel.app.ui.theme.TextGray
import com.lannevel.app.util.formatDateTime
import java.io.File

@Composable
fun TreeDetailScreen(
    tree: Tree,
    viewModel: AppViewModel,
    onVerifyCheckpoint: () -> Unit
) {
    val checkpoints by remember(tree.id) { viewModel.checkpointsFor(tree.id) }.collectAsState(initial = emptyList())
    // The tree handed in is a snapshot; its stored row carries the health that checkpoints set.
    val trees by viewModel.allTrees.collectAsState(initial = emptyList())
    val health = trees.find { it.id == tree.id }?.health ?: tree.health

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(tree.treeCode, style = MaterialTheme.typography.headlineMedium)
        Text("${tree.species} · ${tree.category.name}", color = TextGray)
        Text("Health: ${healthLabel(health)}", color = healthColor(health), fontWeight = FontWeight.Bold)

        Card(shape = RoundedCornerShape(14.dp)) {
            Column(Modifier.padding(14.dp).fillMaxWidth()) {
                Text("Guardian: ${tree.guardianName} (${tree.guardianPhone})")
                Text("Ward: ${tree.wardName}")
                Text("Location: %.5f, %.5f".format(tree.latitude, tree.longitude))
                Text("Registered: ${formatDateTime(tree.registeredAtMillis)}", color = TextGray)
                if (tree.notes.isNotEmpty()) Text(tree.notes, color = TextGray)
            }
        }

        tree.initialPhotoPath?.let { path ->
            AsyncImage(
                model = File(path),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
            )
        }

        Button(
            onClick = onVerifyCheckpoint,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ForestGreen),
            content = { Text("Verify Checkpoint") }
        )

        Text("Checkpoint History", style = MaterialTheme.typography.titleMedium)
        if (checkpoints.isEmpty()) {
            Text("No checkpoints yet.", color = TextGray)
        }
        checkpoints.forEach { CheckpointCard(it) }
    }
}

@Composable
internal fun CheckpointCard(checkpoint: Checkpoint) {
    Card(Modifier.fillMaxWidth().semantics(mergeDescendants = true) {}) {
        Column(Modifier.padding(14.dp)) {
            Text(checkpoint.label, fontWeight = FontWeight.Bold)
            Text(
                if (checkpoint.isAlive) "Alive" else "Dead / Missing",
                color = if (checkpoint.isAlive) ForestGreen else RedDead
            )
            Text(formatDateTime(checkpoint.verifiedAtMillis), style = MaterialTheme.typography.labelSmall, color = TextGray)
            if (checkpoint.comment.isNotEmpty()) Text(checkpoint.comment)
            checkpoint.latitude?.let {
                Text("Location: %.5f, %.5f".format(it, checkpoint.longitude), color = TextGray)
            }
        }
    }
}
