/*
 * Fixed names shared by the app: the preferences file, the WebView cache directory and the login
 * activity class.
 */
package template

import android.app.Activity
import com.belbezo.worker.LoginActivity

object Constants {
    /**
     * SharedPreferences 文件名
     */
    fun getPreferenceName(): String {
        return "template_preferences"
    }

    /**
     * WebView 应用缓存目录名
     */
    fun getAppCacheDirName(): String {
        return "web_cache"
    }

    /**
     * 登录页；它关闭时把登录状态交给按它类名保存的回调
     */
    val loginActivity: Class<out Activity> = LoginActivity::class.java
}
