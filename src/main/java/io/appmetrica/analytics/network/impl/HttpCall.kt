/*
 * Runs one HTTPS request synchronously and always returns a Response instead of throwing. The URL
 * is opened first, and a bad URL or a failure to open ends the call with a Response carrying that
 * error. Only HttpsURLConnection is accepted: request headers and any client settings that are set
 * are applied, a POST body is written, then the status, headers, body and error body are read. Any
 * failure in that sequence is stored in the Response along with whatever was read before it, and
 * the connection is disconnected in every HTTPS case.
 */
package io.appmetrica.analytics.network.impl

import androidx.annotation.VisibleForTesting
import io.appmetrica.analytics.network.internal.Call
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import io.appmetrica.analytics.network.internal.Response
import java.net.ProtocolException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal class HttpCall @VisibleForTesting constructor(
    private val client: NetworkClient,
    private val request: Request,
    private val urlHolder: UrlHolder,
) : Call {

    @Throws(ProtocolException::class)
    private fun applyRequestSettings(connection: HttpsURLConnection) {
        // addRequestProperty appends rather than replaces, so a header given more than once is
        // sent once for each value.
        request.headers.forEach { (header, value) ->
            connection.addRequestProperty(header, value)
        }
        // Client settings left null keep the connection's own defaults.
        client.readTimeout?.let(connection::setReadTimeout)
        client.connectTimeout?.let(connection::setConnectTimeout)
        client.useCaches?.let(connection::setUseCaches)
        client.instanceFollowRedirects?.let(connection::setInstanceFollowRedirects)
        // Setting a method the connection rejects throws ProtocolException, which execute records
        // as the failure.
        connection.requestMethod = request.method
        client.sslSocketFactory?.let(connection::setSSLSocketFactory)
    }

    override fun execute(): Response {
        val connection = try {
            val url = URL(request.url)
            url.openConnection()
        } catch (throwable: Throwable) {
            return Response(throwable)
        }

        if (connection is HttpsURLConnection) {
            var isSuccess = false
            var responseCode = 0
            var headerFields: Map<String, List<String>>? = null
            // These defaults remain in the Response if a step fails. For example, a failure while
            // writing the body leaves code 0 and empty bodies.
            var responseInput: ByteArray = ByteArray(0)
            var errorInput: ByteArray = ByteArray(0)
            var exception: Throwable? = null
            try {
                applyRequestSettings(connection)

                // Only POST sends a body, and doOutput must be set before the output stream is
                // opened.
                if (request.method == "POST") {
                    connection.doOutput = true
                    connection.outputStream?.use { output ->
                        output.write(request.body)
                        output.flush()
                    }
                }

                responseCode = connection.responseCode
                headerFields = connection.headerFields
                // Both reads are capped by the client's maxResponseSize, and the normal body is
                // read before the error body.
                responseInput = StreamReader.readBytes(client.maxResponseSize, connection::getInputStream)
                errorInput = StreamReader.readBytes(client.maxResponseSize, connection::getErrorStream)
                // Reached only when every step above completed without throwing.
                isSuccess = true
            } catch (e: Throwable) {
                exception = e
            }
            try {
                // Disconnect runs after both success and failure, and its own errors are dropped
                // so they cannot replace the result.
                connection.disconnect()
            } catch (ignored: Throwable) {
            }
            return Response(
                isSuccess,
                responseCode,
                responseInput,
                errorInput,
                headerFields,
                exception
            )
        }

        return Response(
            IllegalArgumentException(
                "Connection created for ${request.url} does not represent https connection"
            )
        )
    }
}
