/*
 * Shows a ranked list of guardians taken from the view model's leaderboard flow, or a centred
 * placeholder while that list is empty. Rank numbers, rank colours and survival percentages are
 * computed here from each entry's position and fields. The list is never sorted here, so the
 * displayed ranking is exactly the order the flow emits.
 */
package com.lannevel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import com.lannevel.app.data.GuardianScore
import com.lannevel.app.ui.AppViewModel
import com.lannevel.app.ui.theme.ForestGreen
import com.lannevel.app.ui.theme.TextGray

@Composable
fun LeaderboardScreen(viewModel: AppViewModel) {
    // The list starts empty until the flow emits, so the placeholder can show briefly even when
    // guardians exist; each new emission recomposes the screen.
    val leaderboard: List<GuardianScore> by viewModel.leaderboard.collectAsState(initial = emptyList())

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text("Green Leaderboard", style = MaterialTheme.typography.headlineMedium)
        Text("Ranked by tree survival & maintenance", color = TextGray)
        Spacer(Modifier.height(16.dp))

        // An empty list swaps the whole LazyColumn for a centred message, so the trailing spacer
        // below is also absent in this case.
        if (leaderboard.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No guardians yet.", color = TextGray)
            }
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The index is zero-based and is the only source of the rank, so entry 0 shows
                // "#1" and entry 9 shows "#10".
                itemsIndexed(leaderboard) { index, entry ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                    ) {
                        Row(
                            Modifier.padding(14.dp).fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("#${index + 1}",
                                    style = MaterialTheme.typography.titleLarge,
                                    color = when (index) {
                                        0 -> Color(0xFFFFD700)
                                        1 -> Color(0xFFC0C0C0)
                                        2 -> Color(0xFFCD7F32)
                                        else -> MaterialTheme.colorScheme.primary
                                    },
                                    modifier = Modifier.width(40.dp))
                                Column {
                                    Text(entry.guardianName, fontWeight = FontWeight.Bold)
                                    Text("${entry.treeCount} trees planted", style = MaterialTheme.typography.labelSmall, color = TextGray)
                                }
                            }
                            Column(horizontalAlignment = Alignment.End) {
                                // The survival rate is read as a fraction and truncated, not
                                // rounded, so 0.687f becomes 68.7 and displays as "68%".
                                Text("${(entry.survivalRate * 100).toInt()}% alive",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = if (entry.survivalRate >= 0.7f) ForestGreen else Color(0xFFFF9800))
                                Text("🌿 ${entry.treeCount}", style = MaterialTheme.typography.titleMedium, color = ForestGreen)
                            }
                        }
                    }
                }
                // Trailing space after the last entry
                item {
                    Spacer(Modifier.height(16.dp))
                }
            }
        }
    }
}
