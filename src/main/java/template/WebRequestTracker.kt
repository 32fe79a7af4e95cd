package template

import android.webkit.WebViewClient

/**
 * 记录打开过的网址和正在使用的 WebViewClient
 */
object WebRequestTracker {
    private val urls = ArrayList<String?>()

    /**
     * Each registered client with the url it was registered for, until unregistered.
     */
    private val clients = HashMap<WebViewClient, String?>()

    fun recordUrl(url: String?) {
        urls.add(url)
    }

    fun register(client: WebViewClient, url: String?) {
        clients[client] = url
    }

    fun unregister(client: WebViewClient) {
        clients.remove(client)
    }
}
