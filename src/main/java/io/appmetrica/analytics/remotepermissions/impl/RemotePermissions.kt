package io.appmetrica.analytics.remotepermissions.impl

/**
 * The remote permissions model: the set of permission names.
 */
internal class RemotePermissions(private val permissions: Set<String>) {
    /**
     * Returns the set given to the constructor, not a copy.
     */
    fun permissionNames(): Set<String> = permissions
}
