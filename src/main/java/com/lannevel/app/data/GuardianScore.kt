package com.lannevel.app.data

/** Aggregated stats for a single guardian name, built from the trees table. */
data class GuardianScore(
    val guardianName: String,
    val treeCount: Int,
    val aliveCount: Int
)
