/*
 * Adds a bottom offset under each RecyclerView row.
 */
package template

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 订单列表行间距：每行下方留 8dp
 */
class OrderItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Truncates to whole pixels: at density 1.33, 8dp is 10.64, giving 10px. The other sides
        // stay as passed.
        outRect.bottom = (8 * view.resources.displayMetrics.density).toInt()
    }
}
