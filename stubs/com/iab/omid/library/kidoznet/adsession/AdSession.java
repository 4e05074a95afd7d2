// A stand-in for the ad-measurement SDK's session: it keeps the registered view and logs start and
// finish, where the SDK would measure the view.
package com.iab.omid.library.kidoznet.adsession;

import android.util.Log;
import android.view.View;

import com.iab.omid.library.kidoznet.Omid;

public final class AdSession {

    private static final String TAG = "AdSession";

    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private View adView;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) {
        adView = view;
    }

    public void start() {
        Log.i(TAG, "start: partner " + context.partner + ", view " + adView);
    }

    public void finish() {
        Log.i(TAG, "finish: partner " + context.partner + ", view " + adView);
    }
}
