package template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * 每个页面(Activity 或 Fragment)的结果回调，保存到页面销毁时 release 为止
 */
class SwipeBackHelperWrapper {
    companion object {
        val instance = SwipeBackHelperWrapper()
    }

    private val callbacks = HashMap<Any, (Bundle) -> Unit>()

    /**
     * The callback hands a result Bundle back as the activity's result (RESULT_OK). The same
     * callback is returned for the activity until release.
     */
    fun createCallback(activity: Activity): ((Bundle) -> Unit)? {
        return callbacks.getOrPut(activity) {
            { result -> activity.setResult(Activity.RESULT_OK, Intent().putExtras(result)) }
        }
    }

    /**
     * Same for a fragment: the result goes to the activity that hosts it, if it has one.
     */
    fun createCallback(fragment: Fragment): ((Bundle) -> Unit)? {
        return callbacks.getOrPut(fragment) {
            { result -> fragment.activity?.setResult(Activity.RESULT_OK, Intent().putExtras(result)) }
        }
    }

    fun release(screen: Any) {
        callbacks.remove(screen)
    }
}
