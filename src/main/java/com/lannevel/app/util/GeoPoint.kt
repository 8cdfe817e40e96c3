package com.lannevel.app.util

data class GeoPoint(val latitude: Double, val longitude: Double)
