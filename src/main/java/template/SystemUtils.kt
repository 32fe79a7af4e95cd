/*
 * Gathers common Android helpers in one stateless object: storage state and space, soft keyboard
 * control, display metrics and unit conversion, status bar height, clipboard, system UI flags, and
 * package data such as version, label, icon and meta-data. The app-level lookups read
 * AppHolder.application rather than a passed Context, so it must be set before any of them is
 * used. The package, resource, clipboard and reflection helpers catch their failures, print the
 * stack trace and fall back to a default (0, empty string, null or false) instead of throwing.
 */
package template

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.support.annotation.RequiresPermission
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Method

/**
 * 常用系统方法
 */
object SystemUtils {

    /**
     * 外部存储是否可用
     */
    val isExternalStorageMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * 获取sdcard路径
     */
    private val sdcardPath: String?
        get() {
            // Stays null when external storage isn't mounted, so callers must handle a missing
            // path.
            var sdcardPath: String? = null
            if (isExternalStorageMounted) {
                sdcardPath = Environment.getExternalStorageDirectory().absolutePath
            }
            return sdcardPath
        }

    /**
     * 获取sdcard总内存和可用内存,返回数组为(总,可用) 字节为单位
     */
    private val sdcardSpace: LongArray
        get() {
            // Both slots start at 0, so an unmounted card yields (0, 0) rather than an error.
            val longs = LongArray(2)

            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val sdcardDir = Environment.getExternalStorageDirectory()

                val statFs = StatFs(sdcardDir.path)

                // Counts are widened to Long before multiplying; with 4096-byte blocks and
                // 1,000,000 blocks the total is 4,096,000,000, which would overflow an Int.
                val blocSize = statFs.blockSize.toLong()

                val totalBloc = statFs.blockCount.toLong()

                val availaBlock = statFs.availableBlocks.toLong()

                longs[0] = blocSize * totalBloc
                longs[1] = blocSize * availaBlock
            }

            return longs
        }

    /**
     * 发送返回键
     */
    fun sendBackKey(context: Context?) {
        // Only an Activity can take the key; null and other contexts do nothing. The synthesized
        // ACTION_DOWN event goes straight to onKeyDown, with no key-up sent.
        if (context != null && context is Activity) {
            val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
            context.onKeyDown(KeyEvent.KEYCODE_BACK, event)
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput(view: View?) {
        if (null == view) {
            return
        }
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The call is skipped when no input method is active; applicationWindowToken lets any view
        // attached to the window serve as the handle.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
        }
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftKeyboard(activity: Activity?) {
        if (null == activity) {
            return
        }
        // The focused view supplies the window token; with nothing focused there is no keyboard
        // target and the method returns.
        val v = activity.currentFocus
        if (null == v) {
            return
        }
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 显示软键盘
     */
    private fun showSoftKeyboard(v: View) {
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is a non-forced request, so a later HIDE_NOT_ALWAYS call can close it
        // again.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 切换软键盘
     */
    private fun toggleSoftKeyboard(v: View) {
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The view only provides a context; toggleSoftInput acts on the keyboard of the current
        // window, not on v specifically.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 获取显示相关参数
     */
    val displayMetrics: DisplayMetrics
        get() {
            // Read from the application resources on every access, never cached, so it follows
            // configuration changes.
            return AppHolder.application.resources.displayMetrics
        }

    /**
     * 获取屏幕宽度
     */
    private val screenWidth: Int
        get() {
            return displayMetrics.widthPixels
        }

    /**
     * 获取屏幕高度
     */
    private val screenHeight: Int
        get() {
            return displayMetrics.heightPixels
        }

    /**
     * 42dp对应的像素值
     */
    private val defaultDipSize: Float
        get() {
            // Scales by density: at density 2.0, 42dp gives 84f pixels.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, displayMetrics)
        }

    /**
     * 以像素为单位换算
     */
    private fun toPx(value: Float): Float {
        // COMPLEX_UNIT_PX returns the value unchanged, so this conversion is an identity.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, displayMetrics)
    }

    /**
     * sp转像素
     */
    private fun spToPx(value: Float): Float {
        // SP uses scaledDensity, which follows the user's font size setting; at scaledDensity 3.0,
        // 14sp gives 42f pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, displayMetrics)
    }

    /**
     * 获取状态栏高度
     */
    val statusBarHeight: Int
        get() {
            var height = 0

            // 获取状态栏高度的资源id
            val resourceId = AppHolder.application.resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the resource is not found, which leaves the height at
            // 0.
            if (resourceId > 0) {
                height = AppHolder.application.resources.getDimensionPixelSize(resourceId)
            }
            return height
        }

    /**
     * 拷贝文本到剪切板
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun copyToClipboard(label: String, contentText: String): Boolean {
        try {
            val cmb = AppHolder.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(label, contentText)
            // Any failure while getting the service or setting the clip returns false instead of
            // throwing.
            cmb.primaryClip = clip
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * 隐藏系统Ui
     *
     * @param fullscreen true则使用粘性沉浸模式，false则使用普通沉浸模式。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setImmersiveMode(window: Window, fullscreen: Boolean) {
        val decorView = window.decorView
        // The layout flags lay content out as if the bars were gone, and HIDE_NAVIGATION with
        // FULLSCREEN actually hides them. With IMMERSIVE_STICKY a swipe shows the bars briefly and
        // they hide again by themselves; with IMMERSIVE they stay visible after the swipe and the
        // flags are cleared.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or if (fullscreen) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY else View.SYSTEM_UI_FLAG_IMMERSIVE
    }

    /**
     * 让布局延伸到系统导航栏和状态栏下方
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun hideSystemUi(window: Window) {
        val decorView = window.decorView
        // Only layout flags are set, so the bars stay visible and content is drawn beneath them;
        // views may need padding such as statusBarHeight.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * 获取sdk版本
     */
    private val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    /**
     * 获取App的版本号
     */
    val versionCode: Int
        get() {
            var versionCode = 0
            try {
                // If the package manager can't find the app's own package, 0 is returned.
                versionCode = AppHolder.application.packageManager.getPackageInfo(AppHolder.application.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionCode
        }

    /**
     * 获取App的版本号
     */
    val versionName: String
        get() {
            var versionName = ""
            try {
                versionName = AppHolder.application.packageManager.getPackageInfo(AppHolder.application.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionName
        }

    /**
     * 获取App的名字
     */
    val appName: String
        get() {
            var appName = ""
            try {
                val resources = AppHolder.application.resources
                appName = resources.getString(AppHolder.application.applicationInfo.labelRes)
            } catch (e: Resources.NotFoundException) {
                // A label given as plain text has no resource id
                e.printStackTrace()
            }

            return appName
        }

    /**
     * 获取App的图标的res
     */
    private val appIconResId: Int?
        get() {
            var appIconResId: Int? = null
            try {
                appIconResId = AppHolder.application.applicationInfo.icon
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // An icon id of 0 means no icon is set, and it is mapped to null.
            return if (appIconResId != null && appIconResId > 0) {
                appIconResId
            } else null
        }

    /**
     * 获取应用图标
     */
    val appIconBitmap: Bitmap?
        get() {
            var drawable: Drawable? = null
            try {
                drawable = AppHolder.application.packageManager.getApplicationIcon(AppHolder.application.packageName)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // The platform's default activity icon counts as no icon, so an app without its own
            // icon yields null.
            if (drawable == AppHolder.application.packageManager.defaultActivityIcon) {
                drawable = null
            }

            var bitmap: Bitmap? = null
            if (drawable != null) {
                // The bitmap takes the drawable's intrinsic size, and the bounds cover the whole
                // canvas so the icon fills it.
                bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
            return bitmap
        }

    /**
     * 获取application中指定的meta-data的值
     */
    fun getMetaData(key: String): Any? {
        var resultData: Any? = null
        try {
            val info = AppHolder.application.packageManager.getApplicationInfo(AppHolder.application.packageName, PackageManager.GET_META_DATA)
            // A key that is not present returns null, and a null metaData bundle throws, which the
            // catch turns into a null result.
            resultData = info.metaData.get(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return resultData
    }

    /**
     * 获取application中指定的meta-data的值
     */
    private fun getMetaDataInt(key: String): Int {
        var resultData = 0
        try {
            val info = AppHolder.application.packageManager.getApplicationInfo(AppHolder.application.packageName, PackageManager.GET_META_DATA)
            // getInt returns 0 for a missing or non-int key, the same as the failure default, so 0
            // can't be told apart from an absent entry.
            resultData = info.metaData.getInt(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return resultData
    }

    /***
     * 是否安装了某个应用程序
     */
    private fun isPackageInstalled(context: Context?, pkgName: String): Boolean {
        var has = false
        if (context != null) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, so
                // reaching the next line means it is installed; a null context gives false.
                context.packageManager.getPackageInfo(pkgName, 0)
                has = true
            } catch (ex: PackageManager.NameNotFoundException) {
                ex.printStackTrace()
            }

        }
        return has
    }

    /**
     * 收起通知栏
     */
    @SuppressLint("WrongConstant")
    @RequiresPermission(Manifest.permission.EXPAND_STATUS_BAR)
    private fun collapseStatusBar() {
        try {
            // "statusbar" is not a public Context constant, hence the WrongConstant suppression.
            // The method is found by reflection: "collapse" up to JELLY_BEAN, "collapsePanels"
            // after. Any failure is only printed.
            val statusBarService = AppHolder.application.getSystemService("statusbar")
            val collapse: Method
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.javaClass.getMethod("collapse")
            } else {
                collapse = statusBarService.javaClass.getMethod("collapsePanels")
            }
            collapse.invoke(statusBarService)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
