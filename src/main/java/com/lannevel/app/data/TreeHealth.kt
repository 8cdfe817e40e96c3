package com.lannevel.app.data

/**
 * Overall health status of a tree, tracked across verification checkpoints.
 */
enum class TreeHealth {
    /**
     * HEALTHY is written as a literal in the leaderboard query, so renaming it silently zeroes
     * aliveCount.
     */
    HEALTHY,
    AT_RISK,
    VERIFICATION_DUE,
    DEAD_MISSING
}
