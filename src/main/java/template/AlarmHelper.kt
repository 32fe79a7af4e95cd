package template

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context

object AlarmHelper {

    /**
     * set alarm alarmRunnable on the set time.
     */
    @JvmStatic
    private fun setAlarm(time: Long, pendingIntent: PendingIntent): PendingIntent {
        // Needs a current activity; only its application context is used to get the AlarmManager.
        val am = (AppContext.currentActivity().applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device when the
        // alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
        return pendingIntent
    }

    /**
     * set repeating alarm alarmRunnable starting on the set time.
     */
    @JvmStatic
    private fun setRepeatingAlarm(startTime: Long, intervalMillis: Long, pendingIntent: PendingIntent): PendingIntent {
        val am = (AppContext.currentActivity().applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The first firing is at startTime, then every intervalMillis, until the same
        // PendingIntent is cancelled.
        am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, intervalMillis, pendingIntent)
        return pendingIntent
    }

    /**
     * cancel alarm alarmRunnable which pending intent to match.
     *
     * @param pendingIntent the pending intent of the alarm to cancel
     */
    @JvmStatic
    private fun cancelAlarm(pendingIntent: PendingIntent) {
        val am = (AppContext.currentActivity().applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Cancels every alarm whose PendingIntent matches this one, meaning the same kind and an
        // equal Intent; extras are not compared.
        am.cancel(pendingIntent)
    }

    /**
     * Base receiver for alarm broadcasts.
     */
    abstract class AlarmReceiver : BroadcastReceiver() {

        private var TAG: String? = javaClass.simpleName

        companion object {
            val ACTION: String = "org.smartrobot.action.alarm"
        }
    }
}
