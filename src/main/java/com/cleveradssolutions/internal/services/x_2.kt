package com.cleveradssolutions.internal.services

/**
 * Tells whether a network's adapter, com.cleveradssolutions.adapters.<network>Adapter, is present.
 */
internal class x_2 {

    fun i(network: String): Boolean = try {
        Class.forName("com.cleveradssolutions.adapters.${network}Adapter", false, x_2::class.java.classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    companion object {
        @JvmField
        val b = x_2()
    }
}
