package io.appmetrica.analytics.network.impl

import java.io.ByteArrayOutputStream
import java.io.InputStream

internal object StreamReader {

    /**
     * Reads at most maxSize bytes from the provided stream. A null stream, or one that can't be
     * opened or read, gives an empty array.
     */
    fun readBytes(maxSize: Int, streamProvider: () -> InputStream?): ByteArray = try {
        streamProvider()?.use { input ->
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            var total = 0
            // A maxSize of 0 or less reads nothing and returns an empty array.
            while (total < maxSize) {
                // Never asks for more than what is left, so the result holds at most maxSize
                // bytes. For example, maxSize 10000 reads 8192 and then 1808.
                val read = input.read(buffer, 0, minOf(buffer.size, maxSize - total))
                if (read < 0) break
                output.write(buffer, 0, read)
                total += read
            }
            output.toByteArray()
        } ?: ByteArray(0)
    } catch (e: Exception) {
        ByteArray(0)
    }
}
