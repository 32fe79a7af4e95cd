/*
 * Shows a login form and signs a worker in, or goes straight to HomeTabActivity when LoginManager
 * already reports a login. A click reads three trimmed fields, hashes a non-empty password with
 * md5Hex and passes them to login(), which refuses blank values with a toast before calling
 * AppInitializer.requestWorkerLogin. On success the user is stored in LoginManager and the click
 * handler opens the home screen. startLogin lets another screen leave a Boolean callback in
 * CacheManager under this class's name, and onDestroy calls it with the final login state, then
 * removes it.
 */
package com.belbezo.worker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.smart.housekeeper.repository.remote.model.HKLoginRequestData
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import template.AppInitializer
import template.CacheManager
import template.CancelableRequest
import template.HashUtils
import template.LoginManager
import template.Logger
import template.RxClicks
import template.SwipeBackBaseActivity
import template.ToastUtil
import template.UserModel

class LoginActivity : SwipeBackBaseActivity() {
    /**
     * Checks run in the order merchant number, login name, password; the first blank one stops
     * with a toast, and the callback is then never invoked.
     */
    companion object LoginLauncher {
        @JvmStatic
        fun login(merchantNumber: String, loginName: String, password: String, callback: (UserModel?) -> Unit) {
            if (merchantNumber.isBlank()) {
                ToastUtil.show2("请输入商户号")
                return
            }

            if (loginName.isBlank()) {
                ToastUtil.show2("请输入用户名")
                return
            }

            if (password.isBlank()) {
                ToastUtil.show2("请输入密码")
                return
            }

            // Success stores the user in LoginManager before the callback runs; an error toasts
            // the throwable's text and passes null.
            AppInitializer.requestWorkerLogin(HKLoginRequestData(loginName, merchantNumber, password))
                    .subscribe({
                        Logger.V("请求成功:" + it)
                        LoginManager.currentUser = it
                        ToastUtil.show2("登录成功")
                        callback.invoke(it)
                    }, {
                        ToastUtil.show2("登录失败:$it")
                        callback.invoke(null)
                    })
        }

        /**
         * A null context still stores the callback but starts nothing, so the callback waits for
         * whichever LoginActivity is destroyed next.
         */
        fun startLogin(context: Context?, callback: ((Boolean) -> Unit)? = null) {
            callback?.let {
                CacheManager.put(LoginActivity::class.java.name, "callback", callback)
            }

            context?.let {
                it.startActivity(Intent(it, LoginActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        swipeBackEnabled = false
        super.onCreate(savedInstanceState)

        // A logged-in user skips the form: finish and return come before setContentView, and
        // onDestroy still reports the state to any stored callback.
        if (LoginManager.isLoggedIn) {
            startActivity(Intent(this, HomeTabActivity::class.java))
            finish()
            return
        }

        setContentView(R.layout.login_activity)

        // debounce lets a click through only after 300 ms with no further click, so a burst of
        // taps gives one login attempt; it emits on a computation thread, hence observeOn main
        // before views are read.
        RxClicks.clicks(findViewById<Button>(R.id.button_login))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoginClickHandler(this))
    }

    private var subscription: CancelableRequest? = null

    override fun onDestroy() {
        (CacheManager.get(LoginActivity::class.java.name, "callback") as ((Boolean) -> Unit)?)?.invoke(LoginManager.isLoggedIn)
        CacheManager.removeKey(LoginActivity::class.java.name, "callback")
        subscription?.cancel()
        super.onDestroy()
    }

    class LoginClickHandler(private val activity: LoginActivity) : io.reactivex.functions.Consumer<Any> {
        override fun accept(click: Any) {
            val merchantNumber = activity.findViewById<EditText>(R.id.edit_text_shanghu).text.toString().trim()
            val loginName = activity.findViewById<EditText>(R.id.edit_text_username).text.toString().trim()
            val password = activity.findViewById<EditText>(R.id.edit_text_pwd).text.toString().trim()
            // A blank password reaches login() as it is, so that its check refuses it.
            LoginActivity.login(merchantNumber, loginName, if (password.isEmpty()) password else HashUtils.md5Hex(password)) {
                // A finishing activity is left alone so no second HomeTabActivity starts; a null
                // result leaves the form open for another try.
                if (activity.isFinishing) {
                    return@login
                }
                if (it != null) {
                    activity.startActivity(Intent(activity, HomeTabActivity::class.java))
                    activity.finish()
                }
            }
        }

    }
}
