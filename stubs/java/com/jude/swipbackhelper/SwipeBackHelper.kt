// Stand-in for SwipeBackHelper: once an activity has been created, its content is wrapped in a layout
// that, while swipe-back is enabled, lets a horizontal drag starting within the left edge move the
// content with the finger over the scrim colour, and finishes the activity when the drag is let go
// past the close percent of the width. The sensitivity and the link with the activity below are taken
// by their setters but change nothing here.
package com.jude.swipbackhelper

import android.app.Activity
import android.graphics.Color
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

object SwipeBackHelper {

    private val pages = HashMap<Activity, SwipeBackPage>()

    @JvmStatic
    fun onCreate(activity: Activity) {
        pages[activity] = SwipeBackPage(activity)
    }

    @JvmStatic
    fun onPostCreate(activity: Activity) {
        pages[activity]?.attach()
    }

    @JvmStatic
    fun onDestroy(activity: Activity) {
        pages.remove(activity)
    }

    @JvmStatic
    fun getCurrentPage(activity: Activity): SwipeBackPage = pages.getValue(activity)
}

class SwipeBackPage internal constructor(private val activity: Activity) {

    private var swipeBackEnable = true
    private var edgePercent = 0.1f
    private var closePercent = 0.5f
    private var scrimColor = Color.TRANSPARENT
    private var disallowInterceptTouchEvent = false

    fun setSwipeBackEnable(enable: Boolean) = apply { swipeBackEnable = enable }

    fun setSwipeEdgePercent(percent: Float) = apply { edgePercent = percent }

    fun setSwipeSensitivity(sensitivity: Float) = this

    fun setScrimColor(color: Int) = apply { scrimColor = color }

    fun setClosePercent(percent: Float) = apply { closePercent = percent }

    fun setSwipeRelateEnable(enable: Boolean) = this

    fun setSwipeRelateOffset(offset: Int) = this

    /** True keeps the drag from taking touches away from the activity's views. */
    fun setDisallowInterceptTouchEvent(disallow: Boolean) = apply { disallowInterceptTouchEvent = disallow }

    /** Moves the decor view's content into a SwipeLayout. */
    internal fun attach() {
        val decor = activity.window.decorView as ViewGroup
        val content = decor.getChildAt(0)
        val layout = SwipeLayout()
        decor.removeView(content)
        layout.addView(content)
        decor.addView(layout, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private inner class SwipeLayout : FrameLayout(activity) {

        private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var fromEdge = false

        override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    fromEdge = swipeBackEnable && event.x <= width * edgePercent
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - downX
                    return fromEdge && !disallowInterceptTouchEvent && dx > touchSlop && dx > Math.abs(event.y - downY)
                }
            }
            return false
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val content = getChildAt(0)
            when (event.actionMasked) {
                // Reached when no view under the finger took the touch
                MotionEvent.ACTION_DOWN -> return fromEdge
                MotionEvent.ACTION_MOVE -> {
                    content.translationX = Math.max(0f, event.x - downX)
                    setBackgroundColor(scrimColor)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (event.actionMasked == MotionEvent.ACTION_UP && event.x - downX > width * closePercent) {
                        activity.finish()
                    } else {
                        content.translationX = 0f
                        setBackgroundColor(Color.TRANSPARENT)
                    }
                    fromEdge = false
                }
            }
            return true
        }
    }
}
