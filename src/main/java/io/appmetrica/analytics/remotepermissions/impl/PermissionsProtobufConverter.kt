/*
 * Converts permission names to and from their protobuf form, storing each name as a byte array.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

internal class PermissionsProtobufConverter: ProtobufConverter<RemotePermissions, RemotePermissionsProto> {

    override fun fromModel(value: RemotePermissions): RemotePermissionsProto {
        val proto = RemotePermissionsProto()

        // Byte arrays come from Kotlin's default UTF-8 encoding and are decoded with the same
        // charset in toModel.
        proto.permissions = value.permissionNames()
            .map { it.toByteArray() }
            .toTypedArray()

        return proto
    }

    override fun toModel(value: RemotePermissionsProto): RemotePermissions {
        // A null array gives an empty set, and repeated names collapse into one.
        return RemotePermissions(
            value.permissions?.map { String(it) }?.toSet() ?: emptySet()
        )
    }
}
