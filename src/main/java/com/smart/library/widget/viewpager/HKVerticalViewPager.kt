/*
 * A ViewPager that pages vertically. Each touch event's X and Y are swapped and scaled by the
 * view's size, so the pager's horizontal drag logic reacts to vertical drags. A page transformer
 * then cancels the horizontal slide and moves pages along Y instead.
 */
package com.smart.library.widget.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class HKVerticalViewPager : ViewPager {

    constructor(context: Context) : super(context) {
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.init()
    }

    //将左右滑动变成上下滑动
    private fun init() {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    // 改变滑动方式
    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        // Example: width 400 and height 800, touch (100, 200) becomes (200/800*400, 100/400*800) =
        // (100, 200) in the swapped frame.
        val swapedX = ev.y / height * width
        val swapedY = ev.x / width * height
        ev.setLocation(swapedX, swapedY)
        return ev
    }

    // 改变滑动方式
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Swapping twice gives back the original point, so the second call restores the event
        // before children see it.
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev) // return touch coordinates to original reference frame for any child views
        return intercepted
    }

    //改变滑动方式
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }

    private inner class VerticalPageTransformer : ViewPager.PageTransformer {

        override fun transformPage(view: View, position: Float) {

            // Pages more than one page away are hidden; only positions from -1 to 1 are drawn.
            if (position < -1) {
                view.alpha = 0F
            } else if (position <= 1) {
                view.alpha = 1F
                // Example: at position 0.5, translationX is -0.5 times the width, which offsets
                // the pager's own horizontal shift, and translationY is 0.5 times the height, so
                // the page sits half a page lower.
                view.translationX = view.width * -position
                view.translationY = position * view.height
            } else {
                view.alpha = 0F
            }
        }
    }
}
