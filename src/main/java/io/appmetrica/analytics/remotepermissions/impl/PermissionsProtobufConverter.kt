package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

internal class PermissionsProtobufConverter: ProtobufConverter<a_2, f_2> {

    override fun fromModel(value: a_2): f_2 {
        val proto = f_2()

        // Strings are encoded with the platform default charset, matching the decoding in toModel.
        proto.a = value.a()
            .map { it.toByteArray() }
            .toTypedArray()

        return proto
    }

    /**
     * A null array reads as an empty set, and duplicates collapse.
     */
    override fun toModel(value: f_2): a_2 {
        return a_2(
            value.a?.map { String(it) }?.toSet() ?: emptySet()
        )
    }
}
