package io.appmetrica.analytics.locationapi.internal

/**
 * How often, in milliseconds, the cached location is refreshed, and how long it stays fresh.
 */
data class CacheArguments(
    val refreshPeriod: Long = 10_000L,
    val outdatedTimeInterval: Long = 120_000L
)
