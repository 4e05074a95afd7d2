package com.cleveradssolutions.internal.impl

import ads.core.AdCallbacks
import ads.core.AdManager
import ads.core.AdProvider
import ads.core.ShowOptions
import android.app.Activity
import android.content.Context

/**
 * Loads the adapter class of the given name by reflection and forwards every call to it. When the
 * class can't be loaded or is no AdProvider, the provider is never ready and show reports an error.
 */
internal class AdapterProxy(private val adapterClassName: String) : AdProvider() {

    var manager: AdManager? = null

    /**
     * Kept so that show can report a missing adapter. It is null until setListener runs.
     */
    private var listener: AdCallbacks? = null

    /**
     * Built once with the no-argument constructor; as? gives null for a class that is no
     * AdProvider. LinkageError is caught too, since a class failing to link or initialise throws
     * an Error.
     */
    private val adapter: AdProvider? = try {
        Class.forName(adapterClassName).getDeclaredConstructor().newInstance() as? AdProvider
    } catch (e: Exception) {
        null
    } catch (e: LinkageError) {
        null
    }

    override fun isReady(): Boolean = adapter?.isReady() ?: false

    override fun setListener(listener: AdCallbacks) {
        this.listener = listener
        adapter?.setListener(listener)
    }

    override fun show(context: Context, options: ShowOptions) {
        val adapter = adapter
        if (adapter == null) {
            listener?.onError("Adapter $adapterClassName is not available")
        } else {
            adapter.show(context, options)
        }
    }

    override fun attachActivity(activity: Activity) {
        adapter?.attachActivity(activity)
    }
}
