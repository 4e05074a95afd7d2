/*
 * Builds an OmSession tied to one WebView; OmidSessionFactory implements it.
 */
package analytics.omid;

import android.webkit.WebView;

public interface OmSessionFactory {
    OmSession createSession(WebView webView);
}
