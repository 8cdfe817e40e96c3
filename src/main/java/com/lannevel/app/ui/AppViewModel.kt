/*
 * Bridges the repository to the UI. Read-side Flows pass straight through for collectors to
 * observe. Each write runs in a coroutine on viewModelScope and reports back through a callback
 * once the repository call returns. A shared Mutex serializes registration, so each tree's code
 * generation and insert happen as one step.
 */
package com.lannevel.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lannevel.app.data.Checkpoint
import com.lannevel.app.data.GuardianScore
import com.lannevel.app.data.Tree
import com.lannevel.app.data.TreeCategory
import com.lannevel.app.data.TreeHealth
import com.lannevel.app.data.TreeRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Exposes Flows for the dashboard/lists and launches writes in the view model scope.
 */
class AppViewModel(private val repository: TreeRepository) : ViewModel() {

    val allTrees: Flow<List<Tree>> = repository.allTrees
    val leaderboard: Flow<List<GuardianScore>> = repository.leaderboard
    val recentActivity: Flow<List<Checkpoint>> = repository.recentActivity
    val totalCount: Flow<Int> = repository.totalCount
    /**
     * Each health level gets its own DAO count query, so the three counters update independently
     * as checkpoints change tree health.
     */
    val healthyCount: Flow<Int> = repository.countByHealth(TreeHealth.HEALTHY)
    val atRiskCount: Flow<Int> = repository.countByHealth(TreeHealth.AT_RISK)
    val deadCount: Flow<Int> = repository.countByHealth(TreeHealth.DEAD_MISSING)

    private val registerLock = Mutex()

    fun registerTree(
        species: String,
        category: TreeCategory,
        guardianName: String,
        guardianPhone: String,
        latitude: Double,
        longitude: Double,
        wardName: String,
        photoPath: String?,
        onDone: (Tree) -> Unit
    ) {
        viewModelScope.launch {
            // The lock holds until the insert, so two registrations cannot take the same code.
            registerLock.lock()
            // The code is the current highest row id plus one: for example, a max id of 122 gives
            // "NGP-000123".
            val code = repository.generateTreeCode()
            val tree = Tree(
                treeCode = code,
                species = species,
                category = category,
                guardianName = guardianName,
                guardianPhone = guardianPhone,
                latitude = latitude,
                longitude = longitude,
                wardName = wardName,
                registeredAtMillis = System.currentTimeMillis(),
                initialPhotoPath = photoPath,
                health = TreeHealth.HEALTHY
            )
            val id = repository.registerTree(tree)
            registerLock.unlock()
            // The built Tree has no id yet, so copying in the id returned by the insert gives the
            // callback the stored row. onDone runs inside the launched coroutine, after the
            // insert.
            onDone(tree.copy(id = id))
        }
    }

    fun addCheckpoint(
        treeId: Long,
        label: String,
        isAlive: Boolean,
        photoPath: String?,
        latitude: Double?,
        longitude: Double?,
        comment: String,
        onDone: () -> Unit
    ) {
        viewModelScope.launch {
            // Besides storing the checkpoint, the repository rewrites the tree's health: a
            // not-alive checkpoint marks it DEAD_MISSING and any other marks it HEALTHY. onDone
            // therefore fires only after both writes.
            repository.addCheckpoint(
                Checkpoint(
                    treeId = treeId,
                    label = label,
                    verifiedAtMillis = System.currentTimeMillis(),
                    photoPath = photoPath,
                    latitude = latitude,
                    longitude = longitude,
                    isAlive = isAlive,
                    comment = comment
                )
            )
            onDone()
        }
    }

    fun checkpointsFor(treeId: Long): Flow<List<Checkpoint>> = repository.checkpointsFor(treeId)
}
