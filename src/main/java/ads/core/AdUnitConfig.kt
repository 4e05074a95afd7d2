/*
 * Immutable holder for an ad unit's placement, manager and test settings.
 */
package ads.core

class AdUnitConfig(
    val placementId: String?,
    val manager: AdManager,
    val networkName: String?,
    val testMode: Boolean
) {
}
