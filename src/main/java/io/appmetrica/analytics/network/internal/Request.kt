/*
 * Everything one HTTP call sends: the URL, method, body bytes and header map.
 */
package io.appmetrica.analytics.network.internal

class Request(
    val url: String,
    val method: String,
    val body: ByteArray,
    val headers: Map<String, String>
)
