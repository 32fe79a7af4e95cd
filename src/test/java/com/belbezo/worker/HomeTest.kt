/*
 * Drives HomeTabActivity under Robolectric, with a BackendServer on port 18080 around each test
 * and a worker put straight into LoginManager.currentUser. The tests cover the title and tab
 * pages, the tab-dependent title bar colour, the first back press and logout through the title bar
 * action area. They also cover location fixes reaching HKFinalApplication once permissions are
 * granted, and the screen closing when permissions are denied. Whether the screen asks for
 * permissions depends on granting them on the shadow application before the activity is built.
 */
package com.belbezo.worker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import com.smart.library.widget.titlebar.HKTitleBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import template.GsonHelper
import template.LoginManager
import template.UserModel
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.EXPAND_STATUS_BAR)
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        // A fresh server for each test; tearDown stops it so the next test can bind the same port.
        backend = BackendServer.start(18080)
        // Sets the user directly, so the home screen opens logged in without any login request.
        LoginManager.currentUser = GsonHelper.fromJson("{\"id\":1,\"loginName\":\"zhangsan\"}", UserModel::class.java)
    }

    @After
    fun tearDown() = backend.stop()

    private fun home(): HomeTabActivity = Robolectric.buildActivity(HomeTabActivity::class.java).setup().get()

    @Test
    fun homeShowsTheWorkerSwitchesPagesAndLogsOut() {
        // Granted before the activity is built, so it does not ask for permissions during setup.
        shadowOf(app).grantPermissions(*permissions)
        val activity = home()
        val titleBar = activity.findViewById<HKTitleBar>(R.id.title_bar)
        assertEquals("zhangsan", titleBar.getTitleView().text.toString())
        val pager = activity.findViewById<ViewPager>(R.id.content_vp)
        assertEquals(2, pager.adapter!!.count)
        val black = activity.resources.getColor(R.color.black)
        val blueGrey = activity.resources.getColor(R.color.blue_grey_900)

        // Checked in both directions: selecting a tab moves the pager, and moving the pager
        // selects the tab; each move also recolours the title bar.
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
        assertEquals(black, (titleBar.background as android.graphics.drawable.ColorDrawable).color)
        pager.currentItem = 0
        assertEquals(0, activity.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
        assertEquals(blueGrey, (titleBar.background as android.graphics.drawable.ColorDrawable).color)

        // The first back press is consumed and only shows the toast; the activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals("再按一次退出程序", latestToast())
        assertFalse(activity.isFinishing)

        // Clicking the action area logs out: currentUser is cleared, LoginActivity is started and
        // the home screen finishes.
        titleBar.getActionView().performClick()
        assertNull(LoginManager.currentUser)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun grantedPermissionsStartLocationAndFixesReachTheApp() {
        shadowOf(app).grantPermissions(*permissions)
        // These coordinates are read back from HKFinalApplication below.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47 }
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val home = Robolectric.buildActivity(HomeTabActivity::class.java).setup()
        idleUntil("the location fix") { HKFinalApplication.mLatitude == 31.23 }
        assertEquals(121.47, HKFinalApplication.mLongitude, 0.0)

        // once the screen is destroyed, its location client hands on no more fixes
        home.destroy()
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.0 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(31.23, HKFinalApplication.mLatitude, 0.0)
    }

    @Test
    fun deniedPermissionsToastAndClose() {
        // Without granted permissions, setup leaves a permission request on the shadow activity.
        val activity = home()
        val request = shadowOf(activity).lastRequestedPermission
        // Answers that request with one denial per requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idleUntil("the toast") { latestToast()?.startsWith("程序需要") == true }
        idleUntil("the screen to close") { activity.isFinishing }
    }
}
