// Stand-in for Google Play services' Task: it is complete when handed out, so listeners run at once.
package com.google.android.gms.tasks

/**
 * Listeners run on the calling thread; Play services' Task posts them to the main thread.
 */
class Task<T>(private val result: Result<T>) {
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> = apply { result.onSuccess(listener) }

    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> = apply {
        result.onFailure { listener(it as? Exception ?: Exception(it)) }
    }
}
