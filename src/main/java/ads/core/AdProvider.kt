package ads.core

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import com.cleveradssolutions.internal.impl.AdapterProxy

abstract class AdProvider {

    companion object {

        /**
         * Builds the provider from the manager's adapter class name, then stores the manager in it
         * before returning.
         */
        @JvmStatic
        fun create(manager: AdManager): AdProvider {
            return AdapterProxy(manager.getAdapterClassName()).apply {
                this.manager = manager
            }
        }
    }

    abstract fun isReady(): Boolean

    abstract fun setListener(listener: AdCallbacks)

    @MainThread
    abstract fun show(context: Context, options: ShowOptions)

    @MainThread
    abstract fun attachActivity(activity: Activity)
}
