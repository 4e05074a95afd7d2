// A stand-in for an ad network's adapter: the ad network is not rebuilt here. Its ad is loaded as
// soon as a listener is set, and showing it only calls the listener's callbacks.
package com.cleveradssolutions.adapters

import ads.core.AdCallbacks
import ads.core.AdProvider
import ads.core.ShowOptions
import android.app.Activity
import android.content.Context

class AdMobAdapter : AdProvider() {

    private var listener: AdCallbacks? = null
    private var loaded = false
    var activity: Activity? = null
        private set

    override fun isReady(): Boolean = loaded

    override fun setListener(listener: AdCallbacks) {
        this.listener = listener
        loaded = true
        listener.onAdLoaded(this)
    }

    override fun show(context: Context, options: ShowOptions) {
        val listener = listener ?: return
        if (!loaded) {
            listener.onError("No ad loaded")
            return
        }
        loaded = false
        listener.onShown()
        listener.onComplete()
        listener.onClosed()
    }

    override fun attachActivity(activity: Activity) {
        this.activity = activity
    }
}
