// A stand-in for the ad-measurement SDK's session context: it keeps what it is given.
package com.iab.omid.library.kidoznet.adsession;

import android.webkit.WebView;

public final class AdSessionContext {

    final Partner partner;
    final WebView webView;
    final String contentUrl;
    final String customReferenceData;

    private AdSessionContext(Partner partner, WebView webView, String contentUrl, String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.contentUrl = contentUrl;
        this.customReferenceData = customReferenceData;
    }

    /**
     * A null partner or web view is stored unchecked; the OM SDK throws IllegalArgumentException
     * for either.
     */
    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl,
                                                              String customReferenceData) {
        return new AdSessionContext(partner, webView, contentUrl, customReferenceData);
    }
}
