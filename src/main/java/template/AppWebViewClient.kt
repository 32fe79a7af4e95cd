package template

import android.webkit.WebViewClient

/**
 * 应用 WebView 的 WebViewClient 基类
 */
open class AppWebViewClient : WebViewClient()
