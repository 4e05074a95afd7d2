/*
 * Converts both ways between a model type S and its proto type P.
 */
package io.appmetrica.analytics.coreapi.internal.data

interface ProtobufConverter<S, P> {
    fun fromModel(value: S): P
    fun toModel(value: P): S
}
