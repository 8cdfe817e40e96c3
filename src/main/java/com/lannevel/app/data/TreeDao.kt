/*
 * Room queries for the trees and checkpoints tables: Flow methods re-emit whenever their table
 * changes, while suspend methods return once. Enum parameters pass through Converters, so health
 * filters compare stored constant names.
 */
package com.lannevel.app.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TreeDao {
    /**
     * ABORT makes an insert that breaks a constraint, such as an existing id, throw; the returned
     * Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertTree(tree: Tree): Long

    @Update
    suspend fun updateTree(tree: Tree)

    @Delete
    suspend fun deleteTree(tree: Tree)

    @Query("SELECT * FROM trees ORDER BY registeredAtMillis DESC")
    fun getAllTrees(): Flow<List<Tree>>

    @Query("SELECT * FROM trees WHERE id = :id")
    suspend fun getTreeById(id: Long): Tree?

    @Query("SELECT * FROM trees WHERE treeCode = :code")
    suspend fun getTreeByCode(code: String): Tree?

    @Query("SELECT * FROM trees WHERE health = :health ORDER BY registeredAtMillis DESC")
    fun getTreesByHealth(health: TreeHealth): Flow<List<Tree>>

    @Query("SELECT COUNT(*) FROM trees")
    fun getTotalCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM trees")
    suspend fun getTotalCountOnce(): Int

    /**
     * IFNULL yields 0 on an empty table instead of NULL, so the non-null Long return holds.
     */
    @Query("SELECT IFNULL(MAX(id), 0) FROM trees")
    suspend fun getMaxTreeId(): Long

    @Query("SELECT COUNT(*) FROM trees WHERE health = :health")
    fun getCountByHealth(health: TreeHealth): Flow<Int>

    /** Leaderboard: guardians ranked by number of trees registered. */
    @Query(
        """
        SELECT guardianName, COUNT(*) AS treeCount, SUM(CASE WHEN health = 'HEALTHY' THEN 1 ELSE 0 END) AS aliveCount
        FROM trees
        GROUP BY guardianName
        ORDER BY treeCount DESC
        """
    )
    /**
     * aliveCount counts only HEALTHY rows, so AT_RISK trees count as not alive; every group has at
     * least one row, so survivalRate never divides by zero.
     */
    fun getLeaderboard(): Flow<List<GuardianScore>>

    // Checkpoints
    @Insert
    suspend fun insertCheckpoint(checkpoint: Checkpoint): Long

    @Query("SELECT * FROM checkpoints WHERE treeId = :treeId ORDER BY verifiedAtMillis DESC")
    fun getCheckpointsForTree(treeId: Long): Flow<List<Checkpoint>>

    @Query("SELECT * FROM checkpoints ORDER BY verifiedAtMillis DESC LIMIT :limit")
    fun getRecentActivity(limit: Int = 20): Flow<List<Checkpoint>>
}
