/*
 * Answers which ad network adapters are bundled with the app, by checking each name from a fixed
 * list with AdapterLookup. getNetworkNames gives the order that both the availability mask and the
 * available-network list follow, so the two always agree. getNetworkVersions keys versions by
 * network name, and mapNetworkName turns some of these names into other display names. Every
 * method is stateless and reads the lookup singleton on each call.
 */
package ads.core

import com.cleveradssolutions.internal.services.AdapterLookup

internal object NetworkSupport {

    @JvmStatic
    fun getNetworkNames() = arrayOf(
        "AdMob", "Vungle", "Kidoz", "Chartboost", "Unity", "AppLovin", "SuperAwesome", "StartIO",
        "CASExchange", "Facebook", "InMobi", "DTExchange", "", "PSVTarget", "IronSource", "Yandex",
        "HyprMX", "", "Smaato", "Bigo", "Ogury", "Madex", "LoopMe", "Mintegral", "Pangle"
    )

    @JvmStatic
    fun getNetworkVersions(): HashMap<String, String> = hashMapOf(
        "AdMob" to "23.0.0.0",
        "Vungle" to "7.3.2.1",
        "Kidoz" to "9.1.2.0",
        "Chartboost" to "9.7.0.0",
        "Unity" to "4.12.0.0",
        "AppLovin" to "12.5.0.0",
        "SuperAwesome" to "9.3.2.0",
        "Facebook" to "6.17.0.1",
        "InMobi" to "10.7.4.0",
        "myTarget" to "5.20.1.0",
        "PSVTarget" to "3.8.0",
        "IronSource" to "8.1.0.0",
        "Yandex" to "27.1.0.0",
        "DTExchange" to "8.2.7.1",
        "Mintegral" to "16.7.61.0",
        "Pangle" to "5.9.0.6",
        "HyprMX" to "6.4.1.0",
        "Smaato" to "22.0.2.1",
        "StartIO" to "5.0.1.0",
        "Bigo" to "4.8.0.0",
        "Madex" to "1.4.2.0",
        "LoopMe" to "9.0.3.0",
        "Ogury" to "5.7.0.0",
        "CASExchange" to "3.8.0",
        "PSVTarget" to "3.8.0"
    )

    @JvmStatic
    fun getAvailabilityMask(): String {
        val api = AdapterLookup.instance
        // Each call builds a new array, so its order, not its identity, ties each mask position to
        // a name.
        val names = getNetworkNames()
        val length = names.size
        // The mask has one character per listed name, so its length always equals the array size,
        // which is 25 here.
        val buffer = CharArray(length)

        for (i in 0 until length) {
            // Index i reflects names[i]. For example, if only AdMob and Unity are present,
            // positions 0 and 4 are '1' and all the others are '0'.
            buffer[i] = if (api.isAdapterPresent(names[i])) '1' else '0'
        }
        return String(buffer)
    }

    @JvmStatic
    fun getAvailableNetworks(): List<String> {
        val list = ArrayList<String>()
        // Walking the same ordered list keeps the result in mask order.
        getNetworkNames().forEach { name ->
            if (AdapterLookup.instance.isAdapterPresent(name)){
                list += name
            }
        }
        return list
    }

    @JvmStatic
    fun isNetworkAvailable(network: String): Boolean {
        return AdapterLookup.instance.isAdapterPresent(network)
    }

    @JvmStatic
    fun mapNetworkName(net: String): String {
        // Names with no case here are returned unchanged.
        return when (net) {
            "AdMob" -> "GoogleAds"
            "Vungle" -> "LiftoffMonetize"
            "Facebook" -> "AudienceNetwork"
            "myTarget" -> "MyTarget"
            "Unity" -> "UnityAds"
            "Yandex" -> "YandexAds"
            "PSVTarget" -> "CrossPromo"
            else -> net
        }
    }
}
