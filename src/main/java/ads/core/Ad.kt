package ads.core

/**
 * The loaded ad that onAdLoaded and onAdReady hand over is the provider that can show it.
 */
typealias Ad = AdProvider
