/*
 * Immutable pair of a location filter and cache arguments, both defaulting to new instances.
 * Changes are made by copying, and equality is by value.
 */
package io.appmetrica.analytics.location.impl

import io.appmetrica.analytics.locationapi.internal.CacheArguments
import io.appmetrica.analytics.locationapi.internal.LocationFilter

internal class LocationConfig(
    val locationFilter: LocationFilter = LocationFilter(),
    val cacheArguments: CacheArguments = CacheArguments()
) {
    /**
     * Returns a new config and leaves this one untouched, so holders of the old config see no
     * change.
     */
    fun withCacheArguments(cacheArguments: CacheArguments) = LocationConfig(
        locationFilter = locationFilter,
        cacheArguments = cacheArguments
    )

    fun withLocationFilter(locationFilter: LocationFilter) = LocationConfig(
        locationFilter = locationFilter,
        cacheArguments = cacheArguments
    )

    /**
     * Exact class match means a subclass instance never equals a base instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocationConfig

        if (locationFilter != other.locationFilter) return false
        return cacheArguments == other.cacheArguments
    }

    override fun hashCode(): Int {
        var result = locationFilter.hashCode()
        // The 31-based combination keeps hashCode consistent with equals over the same two fields.
        result = 31 * result + cacheArguments.hashCode()
        return result
    }

    override fun toString(): String =
        "LocationConfig(locationFilter=$locationFilter, cacheArguments=$cacheArguments)"
}
