/*
 * Stores TreeCategory and TreeHealth columns as constant names and reads them back with valueOf,
 * which throws for any stored name no constant matches, so renaming a constant breaks reading
 * existing rows.
 */
package com.lannevel.app.data

import androidx.room.TypeConverter

/**
 * Room type converters. Stores enum categories/health by name.
 */
class Converters {
    @TypeConverter
    fun fromCategory(value: TreeCategory): String = value.name

    @TypeConverter
    fun toCategory(value: String): TreeCategory = TreeCategory.valueOf(value)

    @TypeConverter
    fun fromHealth(value: TreeHealth): String = value.name

    @TypeConverter
    fun toHealth(value: String): TreeHealth = TreeHealth.valueOf(value)
}
