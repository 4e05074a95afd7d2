/*
 * Activates the OMID SDK with the WebView's application context and builds an HTML ad session in
 * which creative type, impression type and both event owners are left to the page's JavaScript.
 * The session is registered against the same WebView, wrapped in OmidSessionWrapper and then in
 * StatefulOmSession, so start and finish each reach the SDK at most once and in order. If
 * activation fails or anything is thrown, the factory returns a NoOpOmSession, so callers get a
 * non-null session either way.
 */
package analytics.omid;

import android.webkit.WebView;

import com.iab.omid.library.kidoznet.Omid;
import com.iab.omid.library.kidoznet.adsession.AdSession;
import com.iab.omid.library.kidoznet.adsession.AdSessionConfiguration;
import com.iab.omid.library.kidoznet.adsession.AdSessionContext;
import com.iab.omid.library.kidoznet.adsession.CreativeType;
import com.iab.omid.library.kidoznet.adsession.ImpressionType;
import com.iab.omid.library.kidoznet.adsession.Owner;
import com.iab.omid.library.kidoznet.adsession.Partner;
import com.kidoz.sdk.api.general.utils.SDKLogger;

public class OmidSessionFactory implements OmSessionFactory {

    public static final String TAG = "b";

    /**
     * Shared stateless instance; each createSession call builds a fresh session.
     */
    public static final OmSessionFactory INSTANCE = new OmidSessionFactory();

    @Override
    public OmSession createSession(WebView webView) {
        try {
            Omid.activate(webView.getContext().getApplicationContext());
            // activate can leave the SDK inactive without throwing, so the flag is checked before
            // any session object is built.
            if (!Omid.isActive()) {
                SDKLogger.printErrorLog(TAG, "Could not activate Omid SDK, silently ignoring further calls for this omid session");
                return new NoOpOmSession();
            }

            CreativeType creativeType = CreativeType.DEFINED_BY_JAVASCRIPT;
            ImpressionType impressionType = ImpressionType.DEFINED_BY_JAVASCRIPT;
            Owner impressionOwner = Owner.JAVASCRIPT;
            Owner videoEventsOwner = Owner.JAVASCRIPT;
            boolean isolateVerificationScripts = false;
            AdSessionConfiguration adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(creativeType, impressionType, impressionOwner, videoEventsOwner, isolateVerificationScripts);

            Partner partner = Partner.createPartner("kidoznet", "9.1.2");
            String customReferenceData = "";
            AdSessionContext adSessionContext = AdSessionContext.createHtmlAdSessionContext(partner, webView, null, customReferenceData);
            AdSession adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
            adSession.registerAdView(webView);
            return new StatefulOmSession(new OmidSessionWrapper(adSession));
        } catch (Throwable throwable) {
            SDKLogger.printErrorLog(TAG, "OMService.createSession failed");
            throwable.printStackTrace();
            return new NoOpOmSession();
        }
    }
}
