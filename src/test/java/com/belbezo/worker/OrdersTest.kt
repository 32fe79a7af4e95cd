/*
 * Exercises the worker's order lists on HomeTabActivity against the local BackendServer, with a
 * worker already logged in and the home screen's permissions granted up front. The home fragment
 * holds two OrderListFragment pages, told apart by currentTakeNotSend. Each page has a cabinet
 * list (guiziList) and a door list (shangmenList), and a tab switches between them. Helpers find a
 * page, switch it to its door tab, bring one order's row on screen and type into the barcode
 * dialog. Backend answers arrive on other threads, so every wait goes through idleUntil, and each
 * test ends by checking the toast and the reloaded ids.
 */
package com.belbezo.worker

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.smart.housekeeper.repository.remote.model.WorkeModel
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import template.BarcodeInputDialog
import template.GsonHelper
import template.LoginManager
import template.OrderListFragment
import template.UserModel
import template.WorkeModelComparator

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * Parsed from JSON with only id and loginName set, and reused to log the worker back in after
     * a test clears the user.
     */
    private val worker = GsonHelper.fromJson("{\"id\":1,\"loginName\":\"zhangsan\"}", UserModel::class.java)
    private lateinit var backend: BackendServer
    private lateinit var activity: HomeTabActivity

    @Before
    fun setUp() {
        backend = BackendServer.start(18080)
        LoginManager.currentUser = worker
        // Granted before the activity is built, so that the home screen's permission checks pass
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.EXPAND_STATUS_BAR)
        activity = Robolectric.buildActivity(HomeTabActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

    /** The take page's list (true) or the send page's, once its cabinet list has loaded. */
    private fun page(take: Boolean): OrderListFragment {
        // The home fragment is looked up under the literal tag "javaClass". The page is its child
        // whose currentTakeNotSend matches, and it is returned only after its cabinet list has
        // loaded.
        val home = activity.supportFragmentManager.findFragmentByTag("javaClass")!!
        val fragment = home.childFragmentManager.fragments.filterIsInstance<OrderListFragment>().first { it.currentTakeNotSend == take }
        idleUntil("the cabinet list") { fragment.guiziList.isNotEmpty() }
        return fragment
    }

    private fun doorTab(fragment: OrderListFragment): OrderListFragment {
        // Tab index 1 is the door list; the wait also needs its spring view shown, so that rows
        // can be laid out.
        fragment.view!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        idleUntil("the door list") { fragment.shangmenList.isNotEmpty() && fragment.view!!.findViewById<View>(R.id.shangmen_spring_view).isShown }
        return fragment
    }

    private fun row(fragment: OrderListFragment, orderId: Int): View {
        // The row is looked up in whichever list the page shows now, so doorTab must be called
        // first for door orders.
        val cabinet = fragment.currentGuiziNotShangmen
        val position = (if (cabinet) fragment.guiziList else fragment.shangmenList).indexOfFirst { it.id == orderId }
        val recycler = fragment.view!!.findViewById<RecyclerView>(if (cabinet) R.id.guizi_recycler_view else R.id.shangmen_recycler_view)
        recycler.scrollToPosition(position)
        // The RecyclerView binds the scrolled-to row only on a later layout pass, so the view
        // holder is polled for.
        idleUntil("row $position") { recycler.findViewHolderForAdapterPosition(position) != null }
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun enterBarcode(code: String) {
        // Whatever dialog was shown last must be the barcode dialog, or the cast throws.
        val dialog = ShadowDialog.getLatestDialog() as BarcodeInputDialog
        dialog.findViewById<EditText>(R.id.editText).setText(code)
        dialog.findViewById<View>(R.id.sureBtn).performClick()
    }

    private fun ids(fragment: OrderListFragment, cabinet: Boolean) = (if (cabinet) fragment.guiziList else fragment.shangmenList).map { it.id }

    @Test
    fun listsLoadSortedByPinyinWithHashLastAndJumpToALetter() {
        val take = page(true)
        // Cabinet names, with the shared suffix removed, are ordered by the pinyin of their first
        // character, and a name starting with a digit goes after all the letters.
        assertEquals(listOf("北辰小区", "东湖大厦", "明珠广场", "阳光花园", "8号院"), take.guiziList.map { it.cabinetName.removeSuffix("智能柜") })
        // Compared as sets, because only the ids on the send page's cabinet list matter here, not
        // their order.
        assertEquals(listOf(6, 7, 8, 9).sorted(), ids(page(false), true).sorted())

        val sideBar = take.view!!.findViewById<View>(R.id.side_bar)
        // The side bar is split into 27 equal slots, and 12.5/27 of its height is the middle of
        // the 13th. With a height of 540, for example, y is 250, inside the slot from 240 to 260.
        val y = sideBar.height * 12.5f / 27 // "M", the 13th of the 27 letters
        val time = SystemClock.uptimeMillis()
        sideBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, y, 0))
        sideBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5f, y, 0))
        val list = take.view!!.findViewById<RecyclerView>(R.id.guizi_recycler_view)
        // Position 2 is the third cabinet in the order checked above, the first one under that
        // letter.
        idleUntil("the jump to M") { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 2 }

        doorTab(take)
        assertEquals(listOf(14, 10, 11, 13, 12), ids(take, false))

        // two '#' rows keep one order whichever is compared first
        val (one, eight) = listOf("1号院", "8号院").map { GsonHelper.fromJson("{\"cabinetName\":\"$it\"}", WorkeModel::class.java)!! }
        // Both names start with a digit and fall into the same '#' group, so the comparator must
        // still give opposite signs in the two directions, or a sort could place them either way.
        assertTrue(WorkeModelComparator(true).compare(one, eight) < 0 && WorkeModelComparator(true).compare(eight, one) > 0)
    }

    @Test
    fun aListAnsweredAfterItsViewIsGoneIsDropped() {
        val take = page(true)
        val errors = ArrayList<Throwable>()
        // Collects errors that RxJava would otherwise pass to its global handler, such as an
        // answer that arrives after its subscriber has gone.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            take.loadOrders(true)
            // commitNow detaches the page at once, while the load started above is still waiting
            // on the backend.
            take.fragmentManager!!.beginTransaction().detach(take).commitNow()
            // Gives the backend time to answer off the main thread before the looper delivers that
            // answer.
            Thread.sleep(1000)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // Resets the global handler even on failure, because RxJavaPlugins is shared by every
            // later test.
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    @Test
    fun loadWhileLoggedOutOpensLoginAndRetriesAfterIt() {
        val take = page(true)
        LoginManager.currentUser = null
        // With no user, the load opens LoginActivity instead of asking the backend.
        take.loadOrders(true)
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Emptied so that a refill can only come from the retried load.
        take.guiziList.clear()

        LoginManager.currentUser = worker
        // The login screen is built from the intent the page started and then destroyed, and its
        // closing is what triggers the retry.
        Robolectric.buildActivity(LoginActivity::class.java, login).setup().destroy()
        idleUntil("the retried load") { take.guiziList.size == 5 }
    }

    @Test
    fun takeFromCabinetOpensTheBoxThenBindsA13CharacterBarcode() {
        val take = page(true)
        row(take, 1).findViewById<View>(R.id.tv_open_box).performClick()
        idleUntil("the box to open") { latestToast() == "开箱成功" }

        // An empty code is refused without a toast, and the dialog stays open.
        enterBarcode("")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        enterBarcode("690123456789")
        assertEquals("请输入13位条码!", latestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // a scanner's trailing newline is not counted as a character of the code
        enterBarcode("690123456789\n")
        // "690123456789\n" has 13 characters, but the trailing newline is not counted, so it is
        // refused like the 12-digit code.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        enterBarcode("6901234567892")
        idleUntil("the barcode to bind") { latestToast() == "绑定订单条形码成功" }
        // After binding, order 1 leaves the take list and the reload returns 2, 4, 5, 3.
        idleUntil("the reload") { ids(take, true) == listOf(2, 4, 5, 3) }
    }

    @Test
    fun pickUpAtADoorWithItsBarcode() {
        val take = doorTab(page(true))
        row(take, 10).findViewById<View>(R.id.tv_qrcode).performClick()
        enterBarcode("6901234567892")
        idleUntil("the pickup") { latestToast() == "上门取衣服成功" }
        // Order 10 leaves the door list once it has been picked up.
        idleUntil("the reload") { ids(take, false) == listOf(14, 11, 13, 12) }
    }

    @Test
    fun deliverToACabinetIntoAChosenEmptyBox() {
        val send = page(false)
        row(send, 8).findViewById<View>(R.id.tv_open_box).performClick()
        // Order 8's cabinet has no empty box, so no box list is offered.
        idleUntil("no empty box") { latestToast() == "暂时没有空箱子" }

        row(send, 6).findViewById<View>(R.id.tv_open_box).performClick()
        idleUntil("the box list") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Order 6's cabinet offers three empty boxes, and position 1 picks the second.
        assertEquals(3, dialog.listView.adapter.count)
        dialog.listView.performItemClick(null, 1, 1)
        idleUntil("the order put in") { latestToast() == "开箱成功" }
        // Unlike the other actions, putting an order in is followed here by an explicit refresh
        // before order 6 is gone from the list.
        send.refresh()
        idleUntil("the reload") { ids(send, true) == listOf(7, 8, 9) }
    }

    @Test
    fun deliverToADoorByConfirmingIt() {
        val send = doorTab(page(false))
        row(send, 15).findViewById<View>(R.id.tv_ok).performClick()
        idleUntil("the confirmation") { latestToast() == "订单确认成功" }
        // Once confirmed, order 15 drops out and the door list reloads as 16, 18, 17.
        idleUntil("the reload") { ids(send, false) == listOf(16, 18, 17) }
    }

}
