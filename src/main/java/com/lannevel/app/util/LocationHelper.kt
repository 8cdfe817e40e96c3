/*
 * Turns the fused location provider's one-shot, listener-based request into a suspend call that
 * yields a GeoPoint or null, and the coroutine stays suspended until one of the listeners resumes
 * it.
 */
package com.lannevel.app.util

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

// Resolves to the current location, or null when it is unavailable or the request fails.
@SuppressLint("MissingPermission")
suspend fun fetchCurrentLocation(context: Context): GeoPoint? =
    suspendCancellableCoroutine { cont ->
        val client = LocationServices.getFusedLocationProviderClient(context)

        // No cancellation token is passed, so cancelling the coroutine leaves this request
        // running.
        client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { loc ->
                if (loc == null) {
                    // A successful task with no location fix also yields null.
                    cont.resume(null)
                } else {
                    cont.resume(GeoPoint(loc.latitude, loc.longitude))
                }
            }
            .addOnFailureListener { cont.resume(null) }
    }
