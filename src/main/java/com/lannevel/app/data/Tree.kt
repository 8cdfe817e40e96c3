package com.lannevel.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Represents a single registered tree: species, guardian, location
 * (lat/long), category and an optional registration photo.
 */
@Entity(tableName = "trees")
data class Tree(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    /** Registration code of the tree. */
    val treeCode: String,
    val species: String,
    val category: TreeCategory,
    val guardianName: String,
    val guardianPhone: String,
    val latitude: Double,
    val longitude: Double,
    /** Plain-text area / ward name */
    val wardName: String,
    val registeredAtMillis: Long,
    /** Path of the stored registration photo, if any */
    val initialPhotoPath: String?,
    val health: TreeHealth = TreeHealth.HEALTHY,
    val notes: String = ""
)
