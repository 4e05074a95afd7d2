package io.appmetrica.analytics.remotepermissions.impl

/**
 * The remote permissions model: the set of permission names.
 */
internal class a_2(private val permissions: Set<String>) {
    fun a(): Set<String> = permissions
}
