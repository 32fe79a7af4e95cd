/*
 * Memoizes view lookups by id in a map that is created on first use and emptied by clearViewCache.
 */
package template

import android.view.View
import com.smart.library.base.HKActivity
import java.util.HashMap

class CachedViewActivity : HKActivity() {

    private var viewCache : HashMap<Int, View?>? = null
    override fun findCachedView(id : Int) : View? {
        if (viewCache == null) viewCache = hashMapOf()
        // getOrPut treats a stored null like a missing key, so an id with no matching view is
        // looked up again on every call.
        return viewCache!!.getOrPut(id) { findViewById<View?>(id) }
    }

    override fun clearViewCache() { viewCache?.clear() }
}
