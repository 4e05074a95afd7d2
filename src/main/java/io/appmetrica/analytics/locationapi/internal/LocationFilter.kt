package io.appmetrica.analytics.locationapi.internal

/**
 * Least time in milliseconds and least distance in meters between two location updates.
 */
data class LocationFilter(
    val updateTimeInterval: Long = 5000L,
    val updateDistanceInterval: Float = 10f
)
