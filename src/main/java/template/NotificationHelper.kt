/*
 * Derives notification channel ids and names from an integer suffix and fetches the system
 * NotificationManager from the application context. It cancels notifications, and on Android O and
 * later also deletes the matching channel. It builds a PendingIntent that carries a parent back
 * stack, and opens the system settings screen for one channel.
 */
package template

import android.annotation.TargetApi
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.support.v4.app.TaskStackBuilder

object NotificationHelper {
    @JvmStatic
    fun notificationChannelId(i: Int): String {
        return "NOTIFICATION_CHANNEL_ID_$i"
    }

    @JvmStatic
    private fun channelName(integer: Int?): String? {
        // Returns null when no number is given, so callers must handle a missing name.
        return if (integer != null) {
            "NOTIFICATION_CHANNEL_NAME_$integer"
        } else null
    }

    /**
     * The getter asks for the service again on each access; nothing is cached here.
     */
    @JvmStatic
    val notificationManager: NotificationManager
        get() = AppHolder.context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * 删除通知
     */
    @JvmStatic
    @JvmOverloads
    fun cancelNotification(id: Int? = null, cId: String? = id?.let { notificationChannelId(it) }) {
        val manager: NotificationManager = notificationManager
        // With no id, every notification of the app is cancelled and all channels are kept.
        if (id == null) {
            manager.cancelAll()
            return
        }
        manager.cancel(id)
        // Channels exist only from API 26 on. For example, cancelNotification(5) cancels
        // notification 5 and deletes channel "NOTIFICATION_CHANNEL_ID_5".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && cId != null) {
            manager.deleteNotificationChannel(cId)
        }
    }

    @Deprecated("使用后回退栈有问题,且mainActivity 重启或者 finish")
    @JvmStatic
    @JvmOverloads
    private fun createPendingIntent(intent: Intent,requestCode:Int = 0 ,flags : Int = PendingIntent.FLAG_UPDATE_CURRENT): PendingIntent? {
        val builder = TaskStackBuilder.create(AppHolder.context)
        // Adds the parent activities declared for the target, so Back walks up through them.
        builder.addNextIntentWithParentStack(intent)
        return builder.getPendingIntent(
            requestCode,
            flags
        )
    }

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.O)
    private fun openChannelSettings(context: Context, channelId: String) {
        // This action needs API 26 or higher; TargetApi only silences lint, so callers must check
        // the version themselves.
        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        context.startActivity(intent)
    }

}
