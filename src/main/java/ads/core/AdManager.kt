package ads.core

/**
 * Handed in by the library's caller; names the adapter class that AdProvider.create loads.
 */
interface AdManager {
    /**
     * A fully qualified class name, as Class.forName takes it.
     */
    fun getAdapterClassName(): String
}
