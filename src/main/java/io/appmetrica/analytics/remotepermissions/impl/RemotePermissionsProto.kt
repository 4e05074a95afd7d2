package io.appmetrica.analytics.remotepermissions.impl

/**
 * The remote permissions proto: each permission name as bytes.
 */
internal class RemotePermissionsProto {
    /**
     * Null until set; each entry holds one permission name's bytes.
     */
    var permissions: Array<ByteArray>? = null
}
