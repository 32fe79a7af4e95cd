/*
 * Wraps a callback with its activity and fragment so that it can be passed as a Runnable, for
 * example to runOnUiThread.
 */
package template

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

class FragmentUiRunnable<out T : Fragment>(
        private val f : (Context, T) -> Unit,
        private val activity : FragmentActivity,
        private val fragment : T) : Runnable {

    override fun run() = f(activity, fragment)
}
