/*
 * Shows one URL in a WebView under a title bar that mirrors the page title and load progress.
 * start puts the URL and a back-button flag into fragment arguments and opens the fragment through
 * HKActivity. onViewCreated reads both lazily, runs CacheWebSetup.setupWebView, swaps in this
 * fragment's own clients, and loads the URL only when URLUtil accepts it. The page client is
 * registered with WebRequestTracker before loading and unregistered in onDestroy, and back presses
 * step through the WebView history before the caller handles them.
 */
package template

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView
import com.smart.library.base.HKActivity
import com.smart.library.widget.titlebar.HKTitleBar
import kotlin.jvm.JvmStatic

/**
 * WebView 基类
 */
open class WebViewFragment : CallbackFragment(), CallbackFragment.BackPressListener {

    companion object {

        /**
         * 根据URL启动
         *
         * @param activity 当前Activity
         * @param url      网址
         */
        @JvmStatic
        private fun openUrl(activity: Activity, url: String?) {
            // Always passes false, so the back button is visible from the first page.
            start(activity, url, false)
        }

        /**
         * 根据URL启动WebView页面
         *
         * @param activity           当前Activity
         * @param url                地址
         * @param hideBackAtFirstPage 第一个页面是否隐藏返回按钮
         */
        @JvmStatic
        fun start(activity: Activity, url: String?, hideBackAtFirstPage: Boolean) {
            // The keys "url" and "hideBackAtFirstPage" must match the ones read by the lazy
            // properties below.
            val fragmentArgs = Bundle()
            fragmentArgs.putString("url", url)
            fragmentArgs.putBoolean("hideBackAtFirstPage", hideBackAtFirstPage)
            HKActivity.startFragment(activity, WebViewFragment::class.java, fragmentArgs)
        }
    }

    /**
     * Read once on first use; null when there are no arguments or no "url" key.
     */
    private val url by lazy { arguments?.getString("url") }
    /**
     * Missing arguments or a missing key both give false.
     */
    private val hideBackAtFirstPage by lazy { arguments?.getBoolean("hideBackAtFirstPage") ?: false }

    /**
     * Looked up in the current view on each read, so a view made again is the one used; requireView
     * throws if this is read while there is no view.
     */
    private val webView: WebView get() = requireView().findViewById<WebView>(R2.id.web_view)

    /**
     * 标题栏
     */
    protected val titleBar: HKTitleBar get() = requireView().findViewById<HKTitleBar>(R2.id.title_bar)

    //region 自定义WebViewClient

    private var webViewClient: AppWebViewClient = object : AppWebViewClient() {

        // Clears the right-hand title text before each page-driven navigation; it reads titleBar
        // through requireView, so the fragment's view has to exist when this runs.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            titleBar.rightTextView.text = ""
            return super.shouldOverrideUrlLoading(view, url)
        }

        // Progress restarts at 0 and the bar is shown; the null-safe lookups make this a no-op
        // once the view is gone.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            (this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar))?.progressBar?.progress =
                0
            (this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar))?.progressBar?.visibility =
                View.VISIBLE
        }

        // The bar is filled to 100 and hidden when the page finishes.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            (this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar))
                ?.progressBar
                ?.progress = 100
            (this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar))
                ?.progressBar?.visibility = View.GONE

            // With the flag set, the back button follows the history: it is hidden on the first
            // page, shown after one navigation, and hidden again after going back to the start.
            if (hideBackAtFirstPage) {
                if (this@WebViewFragment.view?.findViewById<WebView>(R2.id.web_view)?.canGoBack() == true) {
                    this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar)
                        ?.backLayout?.visibility = View.VISIBLE
                } else {
                    this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar)
                        ?.backLayout?.visibility = View.GONE
                }
            }
        }
    }

    //endregion

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the view to the container
        // itself.
        return inflater.inflate(R2.layout.hk_fragment_webview_v2, container, false)
    }

    /**
     * setupWebView must run before the client assignments below, because it installs default
     * clients that would otherwise replace the fragment's own.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //初始化WebView设置
        CacheWebSetup.setupWebView(view.findViewById(R2.id.web_view))

        // Sets the back button's starting state; onPageFinished updates it afterwards while the
        // flag is on.
        titleBar.backLayout.visibility = if (hideBackAtFirstPage) View.GONE else View.VISIBLE

        // 设置WebViewClient
        webView.webViewClient = webViewClient

        // Progress updates drive the title-bar bar instead of the default chrome client's
        // behaviour.
        webView.webChromeClient = object : AppWebChromeClient() {
            override fun onProgressChanged(_view: WebView, newProgress: Int) {
                (this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar))?.progressBar?.progress =
                    newProgress
                // At 100 or above the bar is hidden; below that it is shown again only if it was
                // hidden, e.g. a new load reporting 30 after an earlier page finished.
                if (newProgress >= 100) {
                    (this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar))?.progressBar?.visibility =
                        View.GONE
                } else if ((this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar))?.progressBar?.visibility == View.GONE) {
                    (this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar))?.progressBar?.visibility =
                        View.VISIBLE
                }

                super.onProgressChanged(_view, newProgress)
            }

            // maxEms 10 limits how wide the page title can grow in the bar.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                (this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar))?.titleTextView?.maxEms = 10
                (this@WebViewFragment.view?.findViewById<HKTitleBar>(R2.id.title_bar))?.titleTextView?.text = title
            }
        }
        Logger.w(LogConfig.getTag(), "indexUrl:$url , isValidUrl?${URLUtil.isValidUrl(url)}")

        // URLUtil.isValidUrl rejects null and malformed strings, so in that case nothing is
        // recorded, registered or loaded.
        if (URLUtil.isValidUrl(url)) {
            // The URL is recorded and the client registered before loadUrl starts the first
            // request.
            WebRequestTracker.recordUrl(url)
            WebRequestTracker.register(webViewClient, url)
            view.findViewById<WebView>(R2.id.web_view).loadUrl(url)
        }
    }

    /**
     * Unregisters the client that onViewCreated registered; this also runs when no URL was loaded.
     */
    override fun onDestroy() {
        WebRequestTracker.unregister(webViewClient)
        super.onDestroy()
    }

    /**
     * Returns true when the back press was used to go back in the WebView history, and false to
     * let the caller handle it; final keeps subclasses from changing this.
     */
    final override fun onBackPressed(): Boolean {
        // With no view or no history the result is false.
        val webView = view?.findViewById<WebView>(R2.id.web_view)
        return if (webView?.canGoBack() == true) {
            webView.goBack()
            true
        } else {
            false
        }
    }
}
