package com.lannevel.app

import android.app.Application
import com.lannevel.app.data.AppDatabase
import com.lannevel.app.data.TreeRepository

/**
 * Application class. Provides a single [TreeRepository] instance to the
 * whole app.
 */
class LanneVelApp : Application() {
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var repository: TreeRepository
        private set

    override fun onCreate() {
        super.onCreate()
        val db = AppDatabase.getInstance(this)
        repository = TreeRepository(db.treeDao())
    }
}
