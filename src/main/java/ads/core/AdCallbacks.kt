package ads.core

import androidx.annotation.MainThread

/**
 * Every method has an empty default body, so implementers override only the events they need. All
 * are marked for the main thread.
 */
interface AdCallbacks {

    /**
     * Called when an ad has been loaded.
     *
     * @param ad The loaded ad.
     */
    @MainThread
    fun onAdLoaded(ad: Ad) {}

    /**
     * Called when the ad is shown.
     */
    @MainThread
    fun onShown() {}

    /**
     * Called when the ad has been closed.
     */
    @MainThread
    fun onClosed() {}

    /**
     * Called when the ad has been completed.
     */
    @MainThread
    fun onComplete() {}

    /**
     * Called when an error occurs.
     *
     * @param message Message about the error.
     */
    @MainThread
    fun onError(message: String) {}
}
