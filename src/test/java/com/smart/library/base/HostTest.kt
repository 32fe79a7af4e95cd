/*
 * Tests HKActivity, which hosts one fragment named in its starting intent, and WebViewFragment and
 * HKDebugActivity, which run inside it. A plain activity, caller, starts each host through the
 * static helpers. Robolectric records the intent it would have sent, and host() builds an
 * HKActivity from that intent so that the fragment it ends up showing can be checked. Other tests
 * drive the hosted activity's touch, key and web view callbacks directly.
 */
package com.smart.library.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import com.belbezo.worker.R
import com.smart.library.widget.debug.HKDebugActivity
import com.smart.library.widget.titlebar.HKTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import template.DebugFragment
import template.WebViewFragment

@RunWith(RobolectricTestRunner::class)
class HostTest {
    /**
     * A nested class with no other code, used to show that the host can create a fragment class
     * declared inside another class.
     */
    class NestedFragment : Fragment()

    /**
     * Only sends intents; each test reads them back with shadowOf(caller).nextStartedActivity.
     */
    private val caller: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs the full lifecycle, so the hosted fragment is already attached and has its view when
     * this returns.
     */
    private fun host(intent: Intent): HKActivity = Robolectric.buildActivity(HKActivity::class.java, intent).setup().get()

    private fun args() = Bundle().apply { putString("key", "value") }

    @Test
    fun fragmentStartsByClassOrNameWithItsArguments() {
        HKActivity.startFragment(caller, DebugFragment::class.java, args())
        val byClass = host(shadowOf(caller).nextStartedActivity)
        // The fragment is added under its class name as the tag, and receives the Bundle given to
        // startFragment.
        val fragment = byClass.supportFragmentManager.findFragmentByTag(DebugFragment::class.java.name)!!
        assertEquals("value", fragment.arguments!!.getString("key"))
        assertTrue(fragment.view!!.isShown)

        HKActivity.startNamedFragment(caller, "template.DebugFragment")
        assertTrue(host(shadowOf(caller).nextStartedActivity).supportFragmentManager.fragments[0] is DebugFragment)

        HKActivity.startFragment(caller, NestedFragment::class.java)
        assertTrue(host(shadowOf(caller).nextStartedActivity).supportFragmentManager.fragments[0] is NestedFragment)

        HKActivity.startNamedFragment(caller, "template.NoSuchFragment")
        // An unknown class name does not crash the host; it simply shows no fragment.
        assertTrue(host(shadowOf(caller).nextStartedActivity).supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun fragmentStartsWithThemeForResultOrInANewOrClearedTask() {
        HKActivity.startFragmentWithTheme(caller, DebugFragment::class.java, args(), R.style.AppTheme)
        val themed = shadowOf(caller).nextStartedActivity
        // The theme travels as the KEY_THEME extra, and the 0 default would show if it were
        // missing.
        assertEquals(R.style.AppTheme, themed.getIntExtra("KEY_THEME", 0))
        assertTrue(host(themed).supportFragmentManager.fragments[0] is DebugFragment)

        HKActivity.startFragmentForResult(caller, 7, DebugFragment::class.java)
        assertEquals(7, shadowOf(caller).nextStartedActivityForResult.requestCode)

        // No caller activity is given, so the intent is recorded on the application instead.
        HKActivity.openFragmentByClass(DebugFragment::class.java, args())
        val newTask = shadowOf(caller.application).nextStartedActivity
        // Must be exactly NEW_TASK plus CLEAR_TASK; the overload taking a caller below sets
        // CLEAR_TASK alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, newTask.flags)
        assertTrue(host(newTask).supportFragmentManager.findFragmentByTag(DebugFragment::class.java.name) is DebugFragment)

        HKActivity.openFragment(caller, DebugFragment::class.java)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(caller).nextStartedActivity.flags)
    }

    @Test
    fun dragFromTheLeftEdgeClosesTheHost() {
        HKActivity.startFragment(caller, DebugFragment::class.java)
        val activity = host(shadowOf(caller).nextStartedActivity)
        val decor = activity.window.decorView
        val width = decor.width.toFloat()
        val time = SystemClock.uptimeMillis()
        // The drag starts 2 px from the left edge and moves right to 80% of the width before
        // lifting, which closes the host.
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 2f, 200f, 0))
        for (x in listOf(0.3f, 0.6f, 0.8f)) {
            decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, width * x, 200f, 0))
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, width * 0.8f, 200f, 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webPageShowsUrlTitleAndProgressAndGoesBackThroughHistory() {
        // Starting with true hides the title bar's back button; the test with false below finds it
        // visible.
        WebViewFragment.start(caller, "http://localhost/page.html", true)
        val activity = host(shadowOf(caller).nextStartedActivity)
        assertEquals("http://localhost/page.html", shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(View.GONE, activity.findViewById<HKTitleBar>(R.id.title_bar).backLayout.visibility)

        // a view made again for the same fragment gets the fragment's own clients
        val fragment = activity.supportFragmentManager.fragments[0]
        // Detaching and attaching again destroys and recreates the fragment's view and its
        // WebView.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        val titleBar = activity.findViewById<HKTitleBar>(R.id.title_bar)
        webView.webChromeClient!!.onProgressChanged(webView, 40)
        assertEquals(40, titleBar.progressBar.progress)
        // Progress below 100 shows the bar with that value, and 100 hides it.
        assertEquals(View.VISIBLE, titleBar.progressBar.visibility)
        webView.webChromeClient!!.onProgressChanged(webView, 100)
        assertEquals(View.GONE, titleBar.progressBar.visibility)
        webView.webChromeClient!!.onReceivedTitle(webView, "订单说明")
        assertEquals("订单说明", titleBar.titleTextView.text.toString())

        // Two history entries let the WebView go back, so the back key steps back once instead of
        // finishing the host.
        shadowOf(webView).pushEntryToHistory("http://localhost/page.html")
        shadowOf(webView).pushEntryToHistory("http://localhost/next.html")
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun invalidUrlLoadsNothing() {
        WebViewFragment.start(caller, "not a url", false)
        val activity = host(shadowOf(caller).nextStartedActivity)
        // A string that is not a URL is never handed to the WebView, so it records no load.
        assertNull(shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<HKTitleBar>(R.id.title_bar).backLayout.visibility)
    }

    @Test
    fun debugScreenShowsDebugFragmentAndLogsItsLifecycle() {
        // Cleared so that only this activity's lifecycle logs are counted.
        ShadowLog.clear()
        val debug = Robolectric.buildActivity(HKDebugActivity::class.java).setup()
        assertTrue(debug.get().supportFragmentManager.findFragmentByTag(DebugFragment::class.java.name)!!.view!!.isShown)
        // Each log message is cut at the first ':', and the remaining names must be exactly
        // onStart then onResume, in that order.
        val logged = ShadowLog.getLogsForTag(HKDebugActivity::class.java.name).map { it.msg.substringBefore(':') }
        assertEquals(listOf("onStart", "onResume"), logged)
        // made again from its saved state, it still shows one debug fragment
        assertEquals(1, debug.recreate().get().supportFragmentManager.fragments.filterIsInstance<DebugFragment>().size)
    }
}
