/*
 * Checks helpers that read from or act on the Android system under Robolectric. The cases are app
 * details from the manifest, clipboard copying, keyboard and back key on a real activity, network
 * type from shadowed connectivity and telephony, and cancelling notifications. Each test first
 * sets the shadow state it needs, then calls the helper.
 */
package template

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.belbezo.worker.LoginActivity
import com.smart.library.util.network.HKNetworkUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class SystemFactsTest {
    /**
     * The Robolectric application, used to reach the system services whose shadows the tests
     * adjust.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appFactsComeFromTheManifest() {
        assertEquals("1.0", SystemUtils.versionName)
        assertEquals(1, SystemUtils.versionCode)
        assertEquals("洗衣工", SystemUtils.appName)
        assertEquals("http://localhost:18080/", SystemUtils.getMetaData("BASE_URL"))
        assertTrue(SystemUtils.statusBarHeight > 0)
        // copyToClipboard is expected to return true, and the text is then read back from the
        // primary clip of the clipboard service.
        assertTrue(SystemUtils.copyToClipboard("code", "6901234567892"))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("6901234567892", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun backKeyReachesTheActivity() {
        // setup() takes the activity through creation to resume, so it is live when the key
        // arrives.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        SystemUtils.hideSoftKeyboard(activity)
        SystemUtils.sendBackKey(activity)
        // The back key is expected to reach the activity's default handling, which finishes it.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun networkTypeAndProvider() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the helper reports not connected and type NONE.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertFalse(HKNetworkUtil.isNetworkConnected)
        assertEquals(HKNetworkUtil.MNetworkType.NONE, HKNetworkUtil.getNetworkType(cm))

        // The mobile case grants READ_PHONE_STATE and sets a subscriber id and the LTE type on the
        // telephony shadow. The expected string joins a provider name and a generation with a
        // colon.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED))
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(tm).setSubscriberId("460011234567890")
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        assertTrue(HKNetworkUtil.isNetworkConnected)
        assertEquals("联通:G4", HKNetworkUtil.getNetworkType(cm).toString())

        // Switching the active network to Wi-Fi changes the result to WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        assertEquals(HKNetworkUtil.MNetworkType.WIFI, HKNetworkUtil.getNetworkType(cm))
    }

    @Test
    fun cancelNotificationRemovesItAndItsChannel() {
        val manager = NotificationHelper.notificationManager
        // Each channel id is the notification id after a fixed prefix, so each notification id has
        // a channel of its own.
        val channelId = NotificationHelper.notificationChannelId(7)
        assertEquals("NOTIFICATION_CHANNEL_ID_7", channelId)
        manager.createNotificationChannel(NotificationChannel(channelId, "orders", NotificationManager.IMPORTANCE_DEFAULT))
        manager.notify(7, Notification.Builder(app, channelId).setSmallIcon(android.R.drawable.ic_dialog_info).build())
        manager.notify(8, Notification.Builder(app, channelId).setSmallIcon(android.R.drawable.ic_dialog_info).build())

        // Cancelling id 7 removes only that notification, yet it deletes the shared channel even
        // though notification 8 still uses it. With no argument, all remaining notifications are
        // cancelled.
        NotificationHelper.cancelNotification(7)
        assertEquals(1, shadowOf(manager).size())
        assertNotNull(shadowOf(manager).getNotification(8))
        assertNull(manager.getNotificationChannel(channelId))

        NotificationHelper.cancelNotification()
        assertEquals(0, shadowOf(manager).size())
    }
}
