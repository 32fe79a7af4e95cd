/*
 * Shows application name, version and network connectivity as plain text.
 */
package template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.smart.library.util.network.HKNetworkUtil

/**
 * 调试页：应用名称、版本和网络状态
 */
class DebugFragment : CallbackFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val textView = TextView(inflater.context)
        // The text is read once, when the view is created, so the network line stays as it was
        // until the view is recreated.
        textView.text = "应用: ${SystemUtils.appName}\n" +
                "版本: ${SystemUtils.versionName} (${SystemUtils.versionCode})\n" +
                "网络: ${if (HKNetworkUtil.isNetworkConnected) "已连接" else "未连接"}"
        return textView
    }
}
