package io.appmetrica.analytics.networktasks.impl

import android.net.Uri

class SecureUrl(originalUrl: String?) {

    val url: String? = normalizeUrl(originalUrl)

    /**
     * Only the "http" scheme is rewritten to "https". Null, empty and other schemes pass through
     * unchanged.
     */
    private fun normalizeUrl(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return url
        }
        val uri: Uri = Uri.parse(url)
        if ("http" == uri.scheme) {
            return uri.buildUpon().scheme("https").build().toString()
        }
        return url
    }
}
