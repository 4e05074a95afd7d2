package io.appmetrica.analytics.remotepermissions.impl

/**
 * The remote permissions proto: each permission name as bytes.
 */
internal class f_2 {
    var a: Array<ByteArray>? = null
}
