package com.lannevel.app.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A verification ("checkpoint") of an existing tree, with an optional photo
 * and location.
 */
@Entity(
    tableName = "checkpoints",
    foreignKeys = [
        ForeignKey(
            entity = Tree::class,
            parentColumns = ["id"],
            childColumns = ["treeId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("treeId")]
)
/**
 * Deleting a tree also deletes its checkpoints. Inserting a checkpoint whose treeId matches no
 * tree fails the foreign-key check.
 */
data class Checkpoint(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val treeId: Long,
    val label: String,
    val verifiedAtMillis: Long,
    val photoPath: String?,
    val latitude: Double?,
    val longitude: Double?,
    /** True if the tree was found alive; false if reported dead/missing. */
    val isAlive: Boolean,
    val comment: String = ""
)
