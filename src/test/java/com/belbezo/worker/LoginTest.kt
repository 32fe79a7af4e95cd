/*
 * Drives the login screen under Robolectric against a local BackendServer on port 18080. For each
 * outcome it checks the toast, the next screen and what state is left behind. Every test starts a
 * fresh server and clears LoginManager.currentUser, because that user outlives any one activity.
 * Most tests go through login(), which fills the three fields and clicks without waiting. They
 * then poll with idleUntil, because the backend answers on another thread.
 */
package com.belbezo.worker

import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import template.EventBus
import template.GsonHelper
import template.LoginEvent
import template.LoginManager
import template.PreferenceStore
import template.UserModel

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.start(18080)
        // Cleared so that a user left by an earlier test does not send LoginActivity straight to
        // the home screen.
        LoginManager.currentUser = null
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Returns as soon as the click is made, while the request may still be in flight, so callers
     * must wait with idleUntil before asserting.
     */
    private fun login(merchant: String, name: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edit_text_shanghu).setText(merchant)
        activity.findViewById<EditText>(R.id.edit_text_username).setText(name)
        activity.findViewById<EditText>(R.id.edit_text_pwd).setText(password)
        activity.findViewById<android.view.View>(R.id.button_login).performClick()
        return activity
    }

    @Test
    fun startSetsUpTheAppAndOpensLogin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is HKFinalApplication)
        assertSame(app, HKFinalApplication.INSTANCE)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(activity.findViewById<EditText>(R.id.edit_text_pwd).isShown)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun loggedInWorkerGoesStraightHome() {
        // With a user already set, LoginActivity opens HomeTabActivity and finishes during setup,
        // before any field is touched.
        LoginManager.currentUser = GsonHelper.fromJson("{\"id\":1,\"loginName\":\"zhangsan\"}", UserModel::class.java)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(HomeTabActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginSavesTheWorkerAndOpensHome() {
        // Subscribed before the click so that the LoginEvent posted on success is recorded by the
        // test observer.
        val events = EventBus.observeEvent(LoginEvent::class.java).test()
        val activity = login("1001", "zhangsan", "123456")
        idleUntil("login") { activity.isFinishing }
        assertEquals("登录成功", latestToast())
        assertEquals(HomeTabActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("zhangsan", LoginManager.currentUser!!.loginName)
        // Besides the in-memory user, the worker is persisted under KEY_USER, and the copy read
        // back has id 1.
        assertEquals(1, PreferenceStore.getObject("KEY_USER", UserModel::class.java)!!.id)
        events.assertValue(LoginEvent(true))
        events.dispose()
    }

    @Test
    fun blankFieldIsRefused() {
        val activity = login("", "zhangsan", "123456")
        idleUntil("the toast") { latestToast() == "请输入商户号" }
        // Each refusal is made on a new activity, and only the first is checked for staying open;
        // a username of a single space is refused like an empty one.
        login("1001", " ", "123456")
        idleUntil("the toast") { latestToast() == "请输入用户名" }
        login("1001", "zhangsan", "")
        idleUntil("the toast") { latestToast() == "请输入密码" }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun wrongPasswordEndsInTheFailureToast() {
        val activity = login("1001", "zhangsan", "654321")
        // Waits only for the prefix, then compares the whole message, so a different failure text
        // shows up as a mismatch rather than a timeout.
        idleUntil("the toast") { latestToast()?.startsWith("登录失败") == true }
        assertEquals("登录失败:商户号、用户名或密码错误", latestToast())
        assertNull(LoginManager.currentUser)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun unreachableBackendEndsInTheNetworkFailureToast() {
        // With the server stopped the request cannot connect, which must give the network failure
        // toast rather than the credentials one.
        backend.stop()
        login("1001", "zhangsan", "123456")
        idleUntil("the toast") { latestToast() == "登录失败:网络连接异常" }
        assertNull(LoginManager.currentUser)
        // Started again so that tearDown has a running server to stop.
        backend = BackendServer.start(18080)
    }
}
