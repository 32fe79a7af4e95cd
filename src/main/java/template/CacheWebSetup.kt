/*
 * Applies one fixed set of Android WebView settings to a given view. It turns on JavaScript, DOM
 * storage, databases and the app cache, turns off file access, accepts cookies including
 * third-party ones, disables zoom and scrollbars, and attaches plain default clients. The object
 * keeps no state of its own, but cookie flags go to the process-wide CookieManager singleton and
 * the debugging switch is static, so each call also changes behaviour for every other WebView in
 * the app. The private helpers turn a bare path or host into a URL and clear every stored cookie.
 */
package template

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Webset设置类
 */
object CacheWebSetup {
    /**
     * 规划URL
     *
     * @param url url
     */
    @JvmStatic
    private fun normalizeUrl(url: String): String {
        // Empty input and anything already holding "://" are returned unchanged.
        var result = url
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            result = when {
                url.startsWith("/") -> "file://$url"
                !url.startsWith("http://") -> "http://$url"
                else -> url
            }
        }

        return result
    }

    /**
     * 安装控制Web网络的的配置/条目
     *
     * @param webView   要配置的webView。为null时不做任何处理。
     * @param userAgent 此webview要使用的用户代理。如果为null，则使用默认的webview用户代理。
     */
    @JvmStatic
    @SuppressLint("SetJavaScriptEnabled")
    private fun applyWebSettings(webView: WebView?, userAgent: String?) {
        // A null view is ignored and nothing is configured.
        webView?.let {

            // Overview mode, built-in zoom and setSupportZoom(false) below together leave the page
            // at its own scale with no pinch zoom.
            it.settings.loadWithOverviewMode = false
            it.settings.builtInZoomControls = false

            //允许读取Content
            it.settings.allowContentAccess = true

            //允许使用DomStorage
            it.settings.domStorageEnabled = true

            //允许使用WideViewPort
            it.settings.useWideViewPort = true

            // 设置JavaScript和其他插件可访问的受支持Web SQL数据库API
            it.settings.databaseEnabled = true

            // 启用JavaScript
            it.settings.javaScriptEnabled = true

            // 允许JavaScript自动打开窗口
            it.settings.javaScriptCanOpenWindowsAutomatically = true

            // 使用缓存
            it.settings.cacheMode = WebSettings.LOAD_DEFAULT


            // A null user agent makes the WebView fall back to its built-in default string.
            it.settings.setUserAgentString(userAgent)

            // Both the proportional and the monospace default sizes are set to the same value so
            // the two kinds of text match.
            it.settings.defaultFontSize = 16
            it.settings.defaultFixedFontSize = 16

            it.settings.setSupportZoom(false)
            // 启用对多窗口的支持
            it.settings.setSupportMultipleWindows(true)
            // 启用对地理位置的支持
            it.settings.setGeolocationEnabled(true)
            //启用应用程序缓存。
            it.settings.setAppCacheEnabled(true)

            // getDir creates the directory under the app's private data folder if it is missing,
            // so the cache path given next always exists.
            val cacheDir = it.context.getDir(
                Constants.getAppCacheDirName(),
                Context.MODE_PRIVATE
            )
            it.settings.setAppCachePath(cacheDir.path)

            // 禁用WebView内的文件访问
            it.settings.allowFileAccess = false
            // These two file-URL flags exist only from API 16, so older devices skip them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // 禁止file URL中的JavaScript访问其他file URL的内容
                it.settings.allowFileAccessFromFileURLs = false
                // 禁止file URL中的JavaScript访问任意来源的内容
                it.settings.allowUniversalAccessFromFileURLs = false
            }

            // This call is static and exists from API 19; it switches remote debugging for every
            // WebView in the process, so the last caller wins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 设置此应用程序的WebView内容的调试行为。如果您想检查您的WebView的HTML和JS，则需要调用它。
                WebView.setWebContentsDebuggingEnabled(AppHolder.isDebug())
            }

            // Both calls exist only from API 21; compatibility mode lets an HTTPS page load some
            // insecure subresources instead of blocking them all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            }

            // Configure Cookies
            val cookieManager = CookieManager.getInstance()
            // acceptCookie is a global flag on the shared manager, not per view.
            cookieManager.setAcceptCookie(true)
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false

            // set WebviewClient
            webView.webViewClient = WebViewClient()
            // These clients replace whatever the view had before, so a caller that needs its own
            // clients must set them after this method returns.
            webView.webChromeClient = AppWebChromeClient()

            // Remove JS Objects
            it.removeJavascriptInterface("searchBoxJavaBridge_")
            // Any objects registered under these three names are removed, so page scripts can no
            // longer call them.
            it.removeJavascriptInterface("accessibilityTraversal")
            it.removeJavascriptInterface("accessibility")
        }
    }

    /**
     * 删除所有Cookie
     */
    @JvmStatic
    private fun removeAllCookie() {
        // createInstance has to run before CookieSyncManager.getInstance, which throws if no
        // instance was created.
        CookieSyncManager.createInstance(AppHolder.application.getApplicationContext())

        val cookieManager = CookieManager.getInstance()
        // This clears cookies for the whole app, not for a single WebView.
        cookieManager.removeAllCookie()
        // Acceptance is switched on again right after clearing so that new cookies can be stored.
        cookieManager.setAcceptCookie(true)
        // sync writes the cleared state to persistent storage instead of waiting for the next
        // automatic flush.
        CookieSyncManager.getInstance().sync()
    }

    /**
     * 安装控制Web网络的配置/条目
     *
     * @param webView 要配置的webView。为null时不做任何处理。
     */
    @JvmStatic
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(webView: WebView?) {
        // Runs the same steps as applyWebSettings with a null user agent, so the view keeps the
        // platform default; a null view is ignored.
        webView?.let {

            it.settings.loadWithOverviewMode = false
            it.settings.builtInZoomControls = false

            // Allow reading content
            it.settings.allowContentAccess = true

            // Allow using DomStorage
            it.settings.domStorageEnabled = true

            // Allow using WideViewPort
            it.settings.useWideViewPort = true

            // Sets whether the database storage API is enabled.
            it.settings.databaseEnabled = true

            // Sets whether the JavaScript is enabled
            it.settings.javaScriptEnabled = true

            // Allows JavaScript to open windows automatically
            it.settings.javaScriptCanOpenWindowsAutomatically = true

            // Sets the cache mode
            it.settings.cacheMode = WebSettings.LOAD_DEFAULT

            // Sets the WebView's user-agent string.
            it.settings.setUserAgentString(null)

            // Default and fixed font sizes are pinned to 16 to match each other.
            it.settings.defaultFontSize = 16
            it.settings.defaultFixedFontSize = 16

            // Zoom is off, while multiple windows, geolocation and the app cache are on.
            it.settings.setSupportZoom(false)
            it.settings.setSupportMultipleWindows(true)
            it.settings.setGeolocationEnabled(true)
            it.settings.setAppCacheEnabled(true)

            // The directory is created if missing and then used as the app cache path.
            val cacheDir = it.context.getDir(
                Constants.getAppCacheDirName(),
                Context.MODE_PRIVATE
            )

            // Sets the application cache path
            it.settings.setAppCachePath(cacheDir.getPath())

            // Disables file access within WebView.
            it.settings.allowFileAccess = false

            // File-URL access flags exist only from API 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                it.settings.allowFileAccessFromFileURLs = false
                it.settings.allowUniversalAccessFromFileURLs = false
            }

            // Remote debugging follows the app's debug flag for every WebView in the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Enables remote debugging of WebView contents in debug builds
                WebView.setWebContentsDebuggingEnabled(AppHolder.isDebug())
            }

            // Mixed-content mode and third-party cookies are set only from API 21, where these
            // calls exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            }

            // Configure Cookies
            val cookieManager = CookieManager.getInstance()
            // The global cookie flag is switched on for the shared manager.
            cookieManager.setAcceptCookie(true)
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false

            // set WebviewClient
            webView.webViewClient = WebViewClient()
            // These default clients are meant to be replaced by any caller that needs its own
            // callbacks.
            webView.webChromeClient = AppWebChromeClient()

            // Remove JS Objects
            it.removeJavascriptInterface("searchBoxJavaBridge_")
            it.removeJavascriptInterface("accessibilityTraversal")
            // Script access to objects under these three names is removed.
            it.removeJavascriptInterface("accessibility")
        }

    }
}
