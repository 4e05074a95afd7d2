/*
 * One prepared request, and execute runs it and returns its Response.
 */
package io.appmetrica.analytics.network.internal

interface Call {
    fun execute(): Response
}
