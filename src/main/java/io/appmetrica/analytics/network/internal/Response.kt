package io.appmetrica.analytics.network.internal

/**
 * The outcome of a call. A call that could not be made holds only its exception.
 */
class Response(
    val isCompleted: Boolean,
    val code: Int,
    val responseData: ByteArray,
    val errorData: ByteArray,
    val headers: Map<String, List<String>>?,
    val exception: Throwable?
) {
    /**
     * Not completed, code 0, empty data and null headers; only the exception tells what went
     * wrong.
     */
    constructor(exception: Throwable) : this(false, 0, ByteArray(0), ByteArray(0), null, exception)
}
