/*
 * Listens for the system broadcast that closes system dialogs and inspects its reason extra. At
 * construction the monitor builds a filter for that one action and a receiver wrapping the
 * listener. register and unregister attach and detach that receiver on the held context, printing
 * any exception instead of rethrowing it.
 */
package template

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class SystemDialogMonitor private constructor(private val context: Context, listener: DialogListener) {

    private val filter: IntentFilter
    private val receiver: DialogReceiver

    init {
        filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        receiver = DialogReceiver(listener)
    }

    private fun register() {
        try {
            // If registration throws, the trace is printed and the receiver simply stays
            // unregistered.
            context.registerReceiver(receiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun unregister() {
        try {
            // Unregistering a receiver that is not registered throws on Android, and the catch
            // prints it.
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    interface DialogListener {

        fun onHomePressed()

        fun onRecentAppsPressed()
    }

    class DialogReceiver(private var listener: DialogListener?) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // The filter already admits only this action, but the receiver checks it again.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
                val reason = intent.getStringExtra(reasonExtra)
                // A broadcast without a reason extra, or a receiver built with a null listener,
                // falls through and does nothing.
                if (reason != null && listener != null) {
                    if (reason == homeKeyReason) {
                        // The listener is not notified for the home key reason.
                        return
                    } else if (reason == recentAppsReason) {
                        // The listener is not notified for the recent apps reason either.
                    }
                }
            }


        }

        companion object {

            /**
             * Key of the string extra read in onReceive; its value is compared by equality with
             * the reason constants below.
             */
            private val reasonExtra = "reason"
            private val globalActionsReason = "globalactions"
            private val recentAppsReason = "recentapps"
            private val homeKeyReason = "homekey"
        }
    }


}
