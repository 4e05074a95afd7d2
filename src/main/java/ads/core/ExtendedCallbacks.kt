package ads.core

/**
 * Unlike the inherited callbacks, onAdReady has no default body, so implementers must override it.
 */
interface ExtendedCallbacks : AdCallbacks {

    /**
     * Called when the ad is ready.
     *
     * @param ad The ad instance.
     */
    fun onAdReady(ad: Ad)
}
