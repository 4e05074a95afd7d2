package io.appmetrica.analytics.network.internal

import io.appmetrica.analytics.network.impl.HttpCall
import io.appmetrica.analytics.network.impl.UrlHolder
import javax.net.ssl.SSLSocketFactory

/**
 * Connection settings for every call it makes. A null setting keeps the connection's own default.
 */
class NetworkClient(
    val connectTimeout: Int? = null,
    val readTimeout: Int? = null,
    val useCaches: Boolean? = null,
    val instanceFollowRedirects: Boolean? = null,
    val sslSocketFactory: SSLSocketFactory? = null,
    val maxResponseSize: Int = Int.MAX_VALUE
) {
    /**
     * Each call gets its own UrlHolder, along with this client's settings and the request as
     * given.
     */
    fun newCall(request: Request): Call = HttpCall(this, request, UrlHolder())
}
