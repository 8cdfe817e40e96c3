package com.lannevel.app.data

/** Aggregated stats for a single guardian name, built from the trees table. */
data class GuardianScore(
    val guardianName: String,
    val treeCount: Int,
    val aliveCount: Int
) {
    /** Share of this guardian's trees that are alive, from 0 to 1. */
    val survivalRate: Float
        get() = aliveCount.toFloat() / treeCount
}
