// Stand-in for the SpringView pull-to-refresh library: a vertical container of one scrolling child
// (the list) and a header view shown while refreshing. `callFresh()` starts a refresh,
// `onFinishFreshAndLoad()` ends it, and pulling the list down past the header's height while the list
// is at its top starts one too. There is no footer, so nothing asks to load more.
package com.liaoinstan.springview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout

class SpringView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** Told when a refresh starts, and when the list asks to load more. */
    interface OnFreshListener {
        fun onRefresh()
        fun onLoadmore()
    }

    private var listener: OnFreshListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var pulling = false

    /** The view shown above the list while refreshing; hidden otherwise. */
    var header: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            if (value != null) {
                value.visibility = View.GONE
                addView(value, 0)
            }
        }

    private val content: View?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== header }

    init {
        orientation = VERTICAL
    }

    fun setListener(listener: OnFreshListener) {
        this.listener = listener
    }

    fun callFresh() {
        header?.visibility = View.VISIBLE
        listener?.onRefresh()
    }

    fun onFinishFreshAndLoad() {
        header?.visibility = View.GONE
    }

    private fun canPull() = header?.visibility != View.VISIBLE && content?.canScrollVertically(-1) == false

    private fun headerHeight(): Int {
        val header = header ?: return 0
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        return header.measuredHeight
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                pulling = false
            }
            MotionEvent.ACTION_MOVE -> pulling = canPull() && event.y - downY > touchSlop
        }
        return pulling
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                return canPull()
            }
            MotionEvent.ACTION_MOVE -> content?.translationY = Math.max(0f, event.y - downY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                content?.translationY = 0f
                pulling = false
                if (event.actionMasked == MotionEvent.ACTION_UP && event.y - downY > headerHeight()) callFresh()
            }
        }
        return true
    }
}
