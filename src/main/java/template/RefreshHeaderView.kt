/*
 * A centred text header with 12dp vertical padding.
 */
package template

import android.content.Context
import android.view.Gravity
import android.widget.TextView

/**
 * 下拉刷新时显示的头部
 */
class RefreshHeaderView(context: Context?) : TextView(context) {
    init {
        text = "正在刷新…"
        gravity = Gravity.CENTER
        // For example, density 1.5 gives 18px above and below.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
    }
}
