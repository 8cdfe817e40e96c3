package com.lannevel.app.data

import kotlinx.coroutines.flow.Flow

/**
 * Thin wrapper around [TreeDao]. Keeps DAO access out of the UI layer.
 */
class TreeRepository(private val dao: TreeDao) {

    val allTrees: Flow<List<Tree>> = dao.getAllTrees()
    val totalCount: Flow<Int> = dao.getTotalCount()
    val leaderboard: Flow<List<GuardianScore>> = dao.getLeaderboard()
    val recentActivity: Flow<List<Checkpoint>> = dao.getRecentActivity()

    fun countByHealth(health: TreeHealth): Flow<Int> = dao.getCountByHealth(health)
    fun treesByHealth(health: TreeHealth): Flow<List<Tree>> = dao.getTreesByHealth(health)
    fun checkpointsFor(treeId: Long): Flow<List<Checkpoint>> = dao.getCheckpointsForTree(treeId)

    suspend fun registerTree(tree: Tree): Long = dao.insertTree(tree)
    suspend fun updateTree(tree: Tree) {
        dao.updateTree(tree)
    }
    suspend fun getTree(id: Long): Tree? = dao.getTreeById(id)

    suspend fun addCheckpoint(checkpoint: Checkpoint) {
        dao.insertCheckpoint(checkpoint)
        // Adjust tree health based on the checkpoint's reported state.
        val tree = dao.getTreeById(checkpoint.treeId) ?: return
        // Any alive checkpoint sets HEALTHY, overwriting AT_RISK or DEAD_MISSING; a not-alive one
        // sets DEAD_MISSING.
        val newHealth = when {
            !checkpoint.isAlive -> TreeHealth.DEAD_MISSING
            else -> TreeHealth.HEALTHY
        }
        dao.updateTree(tree.copy(health = newHealth))
    }

    /**
     * Generates the next sequential tree code like "NGP-000123",
     * based on the highest row id.
     */
    suspend fun generateTreeCode(): String {
        // Row ids are never reused, so a deleted tree's code is not given to a newer one.
        val next = dao.getMaxTreeId() + 1
        // Values above 999999 print wider than six digits.
        return "NGP-%06d".format(next)
    }
}
