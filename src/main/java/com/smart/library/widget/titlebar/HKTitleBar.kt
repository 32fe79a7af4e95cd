/*
 * Builds a title bar in code as a vertical LinearLayout: a row holding the back area, the weighted
 * title, the right text and the action area, above a hidden 3dp horizontal progress bar. Colours,
 * text sizes and the back text come from the companion defaults, read during construction. The
 * initDefault* calls must therefore run before a bar is created, and they leave bars already built
 * unchanged. Title and action text come from the hkTitleText and hkActionText XML attributes.
 * Callers reach the views through the public properties and getters.
 */
package com.smart.library.widget.titlebar

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import template.R

/**
 * 标题栏: 返回区, 标题, 右侧文字, 动作区和加载进度条
 */
class HKTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    companion object {
        private var defaultBackgroundColor = Color.BLACK
        private var defaultTextColor = Color.WHITE
        private var defaultTitleSize = 16f
        private var defaultButtonSize = 14f
        /**
         * Empty by default, so the back area shows no text until initDefaultButtons sets one.
         */
        private var defaultBackText = ""

        @JvmStatic
        fun initDefaultStyle() {
            defaultBackgroundColor = Color.parseColor("#263238")
            defaultTextColor = Color.WHITE
        }

        @JvmStatic
        fun initDefaultTitle() {
            defaultTitleSize = 18f
        }

        @JvmStatic
        fun initDefaultButtons() {
            defaultButtonSize = 15f
            defaultBackText = "返回"
        }
    }

    val backLayout: FrameLayout
    val titleTextView: TextView
    val rightTextView: TextView
    private val actionLayout: FrameLayout
    private val actionTextView: TextView
    val progressBar: ProgressBar

    init {
        orientation = VERTICAL
        setBackgroundColor(defaultBackgroundColor)
        // dp truncates to whole pixels, e.g. 12dp at density 2.75 gives 33px of horizontal padding
        // for the back and action areas.
        val padding = dp(12)
        // The 48dp minimum keeps the row at least that tall even when every text is empty.
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; minimumHeight = dp(48) }
        backLayout = FrameLayout(context).apply { setPadding(padding, 0, padding, 0) }
        backLayout.addView(textView(defaultButtonSize).apply { text = defaultBackText })
        // 返回区关闭所在的页面
        backLayout.setOnClickListener { activityOf(context)?.finish() }
        titleTextView = textView(defaultTitleSize).apply { gravity = Gravity.CENTER; maxLines = 1 }
        rightTextView = textView(defaultButtonSize)
        actionTextView = textView(defaultButtonSize)
        actionLayout = FrameLayout(context).apply { setPadding(padding, 0, padding, 0); addView(actionTextView) }
        row.addView(backLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // Width 0 with weight 1 gives the title all the width the back, right and action views
        // leave over, and maxLines keeps it to one line.
        row.addView(titleTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(rightTextView)
        row.addView(actionLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // With max 100, progress reads as a percentage; GONE keeps the bar from taking space until
        // a caller shows it.
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100; visibility = View.GONE }
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, dp(3)))

        // attrs is null when the bar is built from code; getString then returns null and both
        // texts stay empty.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HKTitleBar)
        titleTextView.text = typedArray.getString(R.styleable.HKTitleBar_hkTitleText)
        actionTextView.text = typedArray.getString(R.styleable.HKTitleBar_hkActionText)
        typedArray.recycle()
    }

    fun getTitleView(): TextView = titleTextView

    /**
     * Returns the same FrameLayout as getActionLayout, so a click listener set here covers the
     * padding around the action text.
     */
    fun getActionView(): View = actionLayout

    fun getActionLayout(): FrameLayout = actionLayout

    fun getActionTextView(): TextView = actionTextView

    private fun textView(size: Float) = TextView(context).apply {
        setTextColor(defaultTextColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        gravity = Gravity.CENTER_VERTICAL
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    /**
     * Follows baseContext through ContextWrapper layers until it finds an Activity; if there is
     * none, the back click does nothing.
     */
    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }
}
