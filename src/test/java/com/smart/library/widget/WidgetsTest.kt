/*
 * Renders and measures custom widgets under Robolectric and checks the results pixel by pixel or
 * value by value. Native graphics mode is required so that Canvas drawing produces real pixels for
 * getPixel. Round image views are built from attribute sets set up in code, filled with a 10x10
 * solid bitmap, laid out at an exact size and drawn into a fresh bitmap. Other tests place a
 * vertical pager in an activity window, read a title bar's attributes, and read typed attributes
 * with and without values.
 */
package com.smart.library.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.PagerAdapter
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.smart.library.widget.imageview.HKRoundImageView
import com.smart.library.widget.titlebar.HKTitleBar
import com.smart.library.widget.viewpager.HKVerticalViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import template.R
import template.TypedArrayUtils

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Draws the view at its measured size; the measured size, not the requested one, is the
     * shape's bounding box.
     */
    private fun roundImage(type: String, width: Int, height: Int): Bitmap = draw(roundImageView(type, width, height))

    private fun roundImageView(type: String, width: Int, height: Int): HKRoundImageView {
        // Every variant gets the same red 4px border, 20px corner radius and a green progress arc
        // over the full 360.
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hkType, type)
                .addAttribute(R.attr.hkBorderColor, "#FFFF0000")
                .addAttribute(R.attr.hkBorderWidth, "4px")
                .addAttribute(R.attr.hkCornerRadius, "20px")
                .addAttribute(R.attr.hkProgressColor, "#FF00FF00")
                .addAttribute(R.attr.hkProgressBorder, "360")
                .build()
        val view = HKRoundImageView(context, attrs)
        view.setImageDrawable(BitmapDrawable(context.resources,
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }))
        // Both dimensions are EXACTLY, so any difference in the measured size comes from the view
        // itself.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    private fun draw(view: HKRoundImageView): Bitmap {
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @Test
    fun roundImageDrawsItsShapeBorderAndProgressFromXml() {
        val circle = roundImage("circle", 100, 60)
        // Asked for 100x60, the circle measures itself as 60x60, taking the smaller side for both.
        assertEquals(60, circle.width)
        assertEquals(60, circle.height)
        assertEquals(Color.BLUE, circle.getPixel(30, 30))
        // the full progress arc lies over the border ring
        assertEquals(Color.GREEN, circle.getPixel(30, 1))
        // A corner pixel lies outside the circle and stays transparent.
        assertEquals(Color.TRANSPARENT, circle.getPixel(2, 2))

        val rect = roundImage("round_rect", 100, 60)
        // A rounded rectangle keeps the full 100 width. At the top edge the border is red with no
        // green arc over it, and (1,1) falls inside the 20px corner cut.
        assertEquals(100, rect.width)
        assertEquals(Color.BLUE, rect.getPixel(50, 30))
        assertEquals(Color.RED, rect.getPixel(50, 1))
        assertEquals(Color.TRANSPARENT, rect.getPixel(1, 1))

        val oval = roundImage("oval", 100, 60)
        assertEquals(Color.RED, oval.getPixel(50, 1))
        // (10,5) lies outside the ellipse that fills the 100x60 box.
        assertEquals(Color.TRANSPARENT, oval.getPixel(10, 5))

        // a new image and a progress colour given as a resource show at the next draw
        val view = roundImageView("circle", 60, 60)
        draw(view)
        view.setImageDrawable(BitmapDrawable(context.resources,
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }))
        // The colour is given here as a resource id, and it must be resolved to its colour before
        // drawing.
        view.setProgress(360, R.color.orange_700)
        val redrawn = draw(view)
        assertEquals(Color.YELLOW, redrawn.getPixel(30, 30))
        // Compared with the resolved colour, not the resource id.
        assertEquals(context.resources.getColor(R.color.orange_700), redrawn.getPixel(30, 1))
    }

    @Test
    fun verticalPagerMovesPagesUpAndDown() {
        val pages = listOf(View(context), View(context))
        val pager = HKVerticalViewPager(context)
        // Minimal adapter that places each of the two views in the container as its own page.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any = pages[position].also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        // a ViewPager makes its pages only once it is in a window
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(pager, ViewGroup.LayoutParams(100, 200))
        shadowOf(Looper.getMainLooper()).idle()
        // Jumping without animation lays out the pages at once, so no looper idle is needed before
        // checking.
        pager.setCurrentItem(1, false)
        assertEquals(-200f, pages[0].translationY)
        // Page 0 now sits one page above: translationY -200 is minus the 200 height, and
        // translationX 100 equals the 100 width.
        assertEquals(100f, pages[0].translationX)
        assertEquals(0f, pages[1].translationY)
    }

    @Test
    fun titleBarTakesItsTitleAndActionFromXml() {
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hkTitleText, "扫一扫")
                .addAttribute(R.attr.hkActionText, "开灯")
                .build()
        val titleBar = HKTitleBar(context, attrs)
        assertEquals("扫一扫", titleBar.getTitleView().text.toString())
        assertEquals("开灯", titleBar.getActionTextView().text.toString())
        // The progress bar starts hidden when the attributes set none.
        assertEquals(View.GONE, titleBar.progressBar.visibility)
    }

    @Test
    fun typedArrayReaders() {
        // obtainStyledAttributes wants the ids in ascending order
        val ids = intArrayOf(android.R.attr.enabled, android.R.attr.background, android.R.attr.alpha)
        val given = context.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.enabled, "true")
                .addAttribute(android.R.attr.background, "#FF0000FF")
                .addAttribute(android.R.attr.alpha, "0.3")
                .build(), ids)
        assertTrue(TypedArrayUtils.readBoolean(given, 0))
        // The colour string is read back as a ColorDrawable of that colour.
        assertEquals(Color.BLUE, (TypedArrayUtils.readDrawable(given, 1, -1, -1) as ColorDrawable).color)
        assertEquals(0.3f, TypedArrayUtils.readFloat(given, 2))

        val missing = context.obtainStyledAttributes(Robolectric.buildAttributeSet().build(), ids)
        assertFalse(TypedArrayUtils.readBoolean(missing, 0))
        // When the attribute is missing, the third argument's colour is used for the drawable.
        assertEquals(Color.GREEN, (TypedArrayUtils.readDrawable(missing, 1, Color.GREEN, -1) as ColorDrawable).color)
        // A missing float reads back as 0.6 and a missing boolean as false.
        assertEquals(0.6f, TypedArrayUtils.readFloat(missing, 2))
    }
}
