/*
 * Answers whether a network's adapter class can be found by name, through one instance shared by
 * all callers.
 */
package com.cleveradssolutions.internal.services

/**
 * Tells whether a network's adapter, com.cleveradssolutions.adapters.<network>Adapter, is present.
 */
internal class AdapterLookup {

    fun isAdapterPresent(network: String): Boolean = try {
        // The false argument loads the class without running its static initializers.
        Class.forName("com.cleveradssolutions.adapters.${network}Adapter", false, AdapterLookup::class.java.classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    companion object {
        @JvmField
        val instance = AdapterLookup()
    }
}
