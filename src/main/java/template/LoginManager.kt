/*
 * Keeps the current user, restoring it from PreferenceStore at load and saving it on each
 * assignment, which also posts a LoginEvent. launchLogin stores an optional callback in
 * CacheManager, then opens the login activity.
 */
package template

import android.content.Context
import android.content.Intent

object LoginManager {
    const val TAG = "template.kl"
    private const val USER_KEY = "KEY_USER"

    var userName: String = ""
    get() {
        return currentUser?.userName ?: ""
    }
    private set
    var currentUser: UserModel? = PreferenceStore.getObject(USER_KEY, UserModel::class.java)
    set(value) {
        field = value
        PreferenceStore.saveObject(USER_KEY, value)
        // Posted after saving, so listeners that read currentUser see the new value.
        EventBus.post(LoginEvent(isLoggedIn))
    }

    val isLoggedIn: Boolean
        get() = (currentUser?.id ?: 0) > 0

    private fun logout() {
        currentUser = null
        Logger.w(TAG, "已退出登录, isLogin:$isLoggedIn")
    }

    private fun checkLogin(context: Context?, callback: (Boolean) -> Unit) {
        if (isLoggedIn) {
            callback(true)
        } else launchLogin(context, callback)
    }

    fun launchLogin(context: Context?, callback: ((Boolean) -> Unit)? = null) {
        Constants.loginActivity.let { clz ->
            callback?.let {
                // Stored even when context is null, in which case no activity is started.
                CacheManager.put(clz.name, "callback", it)
            }
            if (context != null) {
                val intent = Intent(context, clz)
                context.startActivity(intent)
            }
        }
    }
}
