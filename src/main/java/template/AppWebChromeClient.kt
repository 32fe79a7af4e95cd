package template

import android.webkit.WebChromeClient

/**
 * 应用 WebView 的 WebChromeClient 基类
 */
open class AppWebChromeClient : WebChromeClient()
