/*
 * A Fragment base that marks its root view as fitting system windows, caches view lookups by id
 * until the view is destroyed, and calls release on SwipeBackHelperWrapper in onDestroy before the
 * superclass runs.
 */
package template

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import java.util.HashMap

/**
 * 回调式Fragment
 */
open class CallbackFragment : Fragment() {

    interface BackPressListener {
        fun onBackPressed() : Boolean
    }

    /**
     * Built by SwipeBackHelperWrapper the first time it is read, not when the fragment is created.
     */
    private val callback : ((Bundle) -> Unit)? by lazy { SwipeBackHelperWrapper.instance.createCallback(this) }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.fitsSystemWindows = true
    }

    override fun onDestroy() {
        SwipeBackHelperWrapper.instance.release(this)
        super.onDestroy()
    }

    private var viewCache : HashMap<Int, View?>? = null
    open fun findCachedView(id : Int) : View? {
        if (viewCache == null) viewCache = hashMapOf()
        var cached = viewCache!![id]
        // A null entry, whether the id is absent or an earlier lookup found nothing, leads to a
        // fresh search of the root view.
        if (cached == null) {
            // No cache entry is stored while the fragment has no root view
            val root = view ?: return null
            cached = root.findViewById(id)
            viewCache!!.put(id, cached)
        }
        return cached
    }

    open fun clearViewCache() { viewCache?.clear() }

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache once the view is torn down keeps later lookups from returning views
        // of the old hierarchy.
        clearViewCache()
    }
}
