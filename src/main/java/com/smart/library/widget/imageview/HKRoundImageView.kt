/*
 * Paints the view's drawable through a BitmapShader cut to a circle, a rounded rectangle or an
 * oval, with an optional stroked border and, for circles, a progress arc over that border. The
 * constructor reads shape, border, corner radii and progress from XML attributes. onMeasure
 * squares a circle view and derives its radius, and onSizeChanged derives the inset rectangle used
 * by the other two shapes. onDraw then builds the shader once per drawable and draws the shape.
 * Half the border width insets every shape, so the stroke, which is centred on the outline, stays
 * inside the view.
 */
package com.smart.library.widget.imageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue

import template.R2

class HKRoundImageView : AppCompatImageView {

    // 边框宽度
    private var mBorderWidth = 0f
    // 边框颜色
    private var mBorderColor = Color.WHITE
    // radius
    private var mRadius = 0f
    // first render witdh
    private var mWidth = 0
    // matrix
    private var mMatrix: Matrix
    /**
     * Null means the shader must be rebuilt: setImageDrawable clears it and the next onDraw builds
     * it from the current drawable.
     */
    private var mBitmapShader: BitmapShader? = null

    /**
     * Set only for round-rect and oval views, in onSizeChanged, and null before that. A 100x60
     * view with a 4px border gets (2, 2, 98, 58).
     */
    private var contentBounds : RectF? = null
    /**
     * Square of side 2 * mRadius, offset by half the border. Both values are 0 here, so it stays
     * empty until setBorderWidth or onMeasure replaces it.
     */
    private var arcDrawableBounds: RectF? = RectF(mBorderWidth / 2.0f, mBorderWidth / 2.0f,
            mRadius * 2.0f + mBorderWidth / 2.0f, mRadius * 2.0f + mBorderWidth / 2.0f)

    // 圆角拐角弧度半径
    private var mCornerRadius = dpToPx(10).toFloat()
    /**
     * Per-corner radii in px. While all four are zero the uniform mCornerRadius is used. Once any
     * one is non-zero, the corners still at zero are drawn square.
     */
    private var leftTopRadius = 0f
    private var rightTopRadius = 0f
    private var leftBottomRadius = 0f
    private var rightBottomRadius = 0f

    /**
     * Reused path, rebuilt on every round-rect draw instead of being allocated per frame.
     */
    private var roundRectPath: Path

    // fill image paint
    private var fillPaint: Paint
    // border image paint
    private var mBorderPaint: Paint

    // 圆角
    private var type = TYPE_ROUND_RECT

    private var progressColor = Color.WHITE

    /**
     * Sweep of the progress arc in degrees, measured clockwise from the top. For example, 90
     * covers the top-right quarter.
     */
    private var progress = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Each attribute falls back to the field's current value, so an unset attribute keeps the
     * default: round rectangle, white border, zero width and a 10dp corner radius.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        fillPaint = Paint().apply {
            isAntiAlias = true
        }
        mBorderPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            // The round cap gives the progress arc rounded ends.
            strokeCap = Paint.Cap.ROUND
        }
        mMatrix = Matrix()
        roundRectPath = Path()
        val typeArray = context.obtainStyledAttributes(attrs, R2.styleable.HKRoundImageView, defStyle, 0)
        type = typeArray.getInt(R2.styleable.HKRoundImageView_hkType, type)
        mBorderColor = typeArray.getColor(R2.styleable.HKRoundImageView_hkBorderColor, mBorderColor)
        // Goes through setBorderWidth so the arc bounds follow the new width.
        setBorderWidth(typeArray.getDimension(R2.styleable.HKRoundImageView_hkBorderWidth, mBorderWidth))
        mCornerRadius = typeArray.getDimension(R2.styleable.HKRoundImageView_hkCornerRadius, mCornerRadius)
        leftTopRadius = typeArray.getDimension(R2.styleable.HKRoundImageView_hkLeftTopCornerRadius, leftTopRadius)
        leftBottomRadius = typeArray.getDimension(R2.styleable.HKRoundImageView_hkLeftBottomCornerRadius, leftBottomRadius)
        rightTopRadius = typeArray.getDimension(R2.styleable.HKRoundImageView_hkRightTopCornerRadius, rightTopRadius)
        rightBottomRadius = typeArray.getDimension(R2.styleable.HKRoundImageView_hkRightBottomCornerRadius, rightBottomRadius)
        progressColor = typeArray.getColor(R2.styleable.HKRoundImageView_hkProgressColor, progressColor)
        progress = typeArray.getInteger(R2.styleable.HKRoundImageView_hkProgressBorder, progress)
        // The TypedArray must be recycled after use, and nothing reads it after this call.
        typeArray.recycle()
    }

    /**
     * A new image drops the shader built from the old one; the next draw builds it again.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        mBitmapShader = null
    }

    private fun setBorderWidth(borderWidth: Float) {
        mBorderWidth = borderWidth
        arcDrawableBounds = RectF(mBorderWidth / 2.0f, mBorderWidth / 2.0f,
                mRadius * 2.0f + mBorderWidth / 2.0f, mRadius * 2.0f + mBorderWidth / 2.0f)
    }

    private fun setRadius(radius: Float) {
        mRadius = radius
        arcDrawableBounds = RectF(mBorderWidth / 2.0f, mBorderWidth / 2.0f,
                mRadius * 2.0f + mBorderWidth / 2.0f, mRadius * 2.0f + mBorderWidth / 2.0f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (type == TYPE_CIRCLE) {
            // The spec sizes are used whatever the mode. With specs of 200 and 150 the view
            // becomes 150x150.
            mWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec))
            // mWidth / 2 is integer division, so 151 gives 75. With a 4px border the radius is 75
            // - 2 = 73, and the arc bounds become (2, 2, 148, 148).
            mRadius = mWidth / 2 - mBorderWidth / 2.0f
            arcDrawableBounds = RectF(mBorderWidth / 2.0f, mBorderWidth / 2.0f,
                    mRadius * 2.0f + mBorderWidth / 2.0f, mRadius * 2.0f + mBorderWidth / 2.0f)
            setMeasuredDimension(mWidth, mWidth)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Circle views ignore contentBounds and draw from mRadius instead.
        if (type == TYPE_ROUND_RECT || type == TYPE_OVAL) {
            contentBounds = RectF(mBorderWidth / 2.0f, mBorderWidth / 2.0f,
                    w - mBorderWidth / 2.0f, h - mBorderWidth / 2.0f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // init mBorderPaint
        mBorderPaint.color = mBorderColor
        mBorderPaint.strokeWidth = mBorderWidth

        if (drawable == null) {
            // With no drawable nothing is drawn, not even the border.
            return
        }
        val drawable = drawable
        // The shader and its matrix are built at the first draw with each drawable, from the sizes
        // known then, and are reused afterwards.
        if (drawable != null && mBitmapShader == null) {
            val bitmap = drawable.toBitmap()
            if (bitmap != null) {
                // Clearing the matrix stops an earlier drawable's transform from carrying over.
                mMatrix.reset()
                mBitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP)
                var scale = 1.0f
                // Circle: the shorter bitmap side is scaled to mWidth and the excess is split
                // evenly. A 300x200 bitmap with mWidth 100 gives scale 0.5, a scaled size of
                // 150x100 and a translate of (-25, 0).
                if (type == TYPE_CIRCLE) {
                    val size = Math.min(bitmap.width, bitmap.height)
                    scale = mWidth * 1.0f / size
                    val sw = (bitmap.width * scale - mWidth) / 2.0f
                    val sh = (bitmap.height * scale - mWidth) / 2.0f
                    mMatrix.setTranslate(-sw, -sh)
                } else if (type == TYPE_ROUND_RECT || type == TYPE_OVAL) {
                    // Centre-crop: the larger ratio makes the image cover both dimensions. A 50x50
                    // bitmap in a 100x60 view gives scale 2, a scaled size of 100x100 and a
                    // translate of (0, -20). A bitmap that already matches the view keeps scale 1
                    // and an identity matrix.
                    if (bitmap.width != width || bitmap.height != height) {
                        scale = Math.max(width * 1.0f / bitmap.width, height * 1.0f / bitmap.height)
                        val sw = (bitmap.width * scale - width) / 2.0f
                        val sh = (bitmap.height * scale - height) / 2.0f
                        mMatrix.setTranslate(-sw, -sh)
                    }
                }
                // preScale after setTranslate composes translate * scale, so points are scaled
                // first and then shifted by the offsets computed above.
                mMatrix.preScale(scale, scale)
                mBitmapShader?.setLocalMatrix(mMatrix)
                fillPaint.shader = mBitmapShader
            }
        }
        if (type == TYPE_ROUND_RECT) {
            roundRectPath.reset()
            // Radii go in x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
            if (leftTopRadius == 0f && leftBottomRadius == 0f && rightTopRadius == 0f && rightBottomRadius == 0f) {
                roundRectPath.addRoundRect(contentBounds,
                        floatArrayOf(mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius,
                                mCornerRadius, mCornerRadius, mCornerRadius), Path.Direction.CW)
            } else {
                roundRectPath.addRoundRect(contentBounds,
                        floatArrayOf(leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius,
                                rightBottomRadius, leftBottomRadius, leftBottomRadius), Path.Direction.CW)
            }
            canvas.drawPath(roundRectPath, fillPaint)
            // A zero stroke width would draw a hairline, so no border width means no border.
            if (mBorderWidth > 0) canvas.drawPath(roundRectPath, mBorderPaint)
        } else if (type == TYPE_CIRCLE) {
            // Centre is mRadius + border / 2 on both axes, which equals mWidth / 2 when mWidth is
            // even.
            canvas.drawCircle(mRadius + mBorderWidth / 2.0f, mRadius + mBorderWidth / 2.0f, mRadius, fillPaint)
            if (mBorderWidth > 0) canvas.drawCircle(mRadius + mBorderWidth / 2.0f, mRadius + mBorderWidth / 2.0f, mRadius, mBorderPaint)
            mBorderPaint.color = progressColor
            // The arc starts at -90 degrees (the top) and reuses the border stroke width. It is
            // drawn on every circle draw, whatever the progress value.
            canvas.drawArc(arcDrawableBounds, -90f, progress.toFloat(), false, mBorderPaint)
        } else {
            // This branch handles the oval type, filling the ellipse inscribed in contentBounds.
            canvas.drawOval(contentBounds, fillPaint)
            if (mBorderWidth > 0) canvas.drawOval(contentBounds, mBorderPaint)
        }
    }

    /**
     * Builds the same rounded-rectangle path as onDraw, using the same rule of uniform radius
     * versus per-corner radii.
     */
    private fun updatePath() {
        roundRectPath.reset()
        if (leftTopRadius == 0f && leftBottomRadius == 0f && rightTopRadius == 0f && rightBottomRadius == 0f) {
            roundRectPath.addRoundRect(contentBounds,
                    floatArrayOf(mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius,
                            mCornerRadius, mCornerRadius, mCornerRadius), Path.Direction.CW)
        } else {
            roundRectPath.addRoundRect(contentBounds,
                    floatArrayOf(leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius,
                            rightBottomRadius, leftBottomRadius, leftBottomRadius), Path.Direction.CW)
        }
    }

    private fun updateShader() {
        // Nothing happens without a drawable. A cached shader is kept, so this only builds one
        // when the cache is empty.
        val drawable = drawable ?: return
        if (mBitmapShader == null) {
            val bitmap = drawable.toBitmap()
            if (bitmap != null) {
                mBitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP)
                var scale = 1.0f
                if (type == TYPE_CIRCLE) {
                    val size = Math.min(bitmap.width, bitmap.height)
                    scale = mWidth * 1.0f / size
                    val sw = (bitmap.width * scale - mWidth) / 2.0f
                    val sh = (bitmap.height * scale - mWidth) / 2.0f
                    mMatrix.setTranslate(-sw, -sh)
                } else if (type == TYPE_ROUND_RECT || type == TYPE_OVAL) {
                    if (bitmap.width != width || bitmap.height != height) {
                        scale = Math.max(width * 1.0f / bitmap.width, height * 1.0f / bitmap.height)
                        val sw = (bitmap.width * scale - width) / 2.0f
                        val sh = (bitmap.height * scale - height) / 2.0f
                        mMatrix.setTranslate(-sw, -sh)
                    }
                }
                mMatrix.preScale(scale, scale)
                mBitmapShader?.setLocalMatrix(mMatrix)
                fillPaint.shader = mBitmapShader
            }
        }
    }

    /**
     * 设置边框类型
     */
    private fun setType(type: Int): HKRoundImageView {
        if (this.type != type) {
            this.type = type
            // Any value other than the three shape codes falls back to oval.
            if (this.type != TYPE_ROUND_RECT && this.type != TYPE_CIRCLE
                    && this.type != TYPE_OVAL) {
                this.type = TYPE_OVAL
            }
            // A layout is requested rather than just a redraw, because switching to or from a
            // circle changes the measured size and the bounds used for drawing.
            requestLayout()
        }
        return this
    }

    private fun setCornerRadius(cornerRadius: Int): HKRoundImageView {
        // The argument is in dp and is truncated to whole pixels. The view is invalidated only
        // when the pixel value actually changes.
        val radius = dpToPx(cornerRadius)
        if (mCornerRadius != radius.toFloat()) {
            mCornerRadius = radius.toFloat()
            invalidate()
        }
        return this
    }

    private fun setLeftTopRadius(radius: Int): HKRoundImageView {
        // Same pattern as setCornerRadius: dp to whole px, with a redraw only on change. Any
        // non-zero corner switches drawing to per-corner radii.
        val dp = dpToPx(radius)
        if (leftTopRadius != dp.toFloat()) {
            leftTopRadius = dp.toFloat()
            invalidate()
        }
        return this
    }

    private fun setRightTopRadius(radius: Int): HKRoundImageView {
        val dp = dpToPx(radius)
        if (rightTopRadius != dp.toFloat()) {
            rightTopRadius = dp.toFloat()
            invalidate()
        }
        return this
    }

    private fun setLeftBottomRadius(radius: Int): HKRoundImageView {
        val dp = dpToPx(radius)
        if (leftBottomRadius != dp.toFloat()) {
            leftBottomRadius = dp.toFloat()
            invalidate()
        }
        return this
    }

    private fun setRightBottomRadius(radius: Int): HKRoundImageView {
        val dp = dpToPx(radius)
        if (rightBottomRadius != dp.toFloat()) {
            rightBottomRadius = dp.toFloat()
            invalidate()
        }
        return this
    }

    /**
     * 设置边框的宽度, 单位dp
     */
    private fun setBorderWidthDp(borderWidth: Int): HKRoundImageView {
        val width = dpToPx(borderWidth)
        if (mBorderWidth != width.toFloat()) {
            // Goes through setBorderWidth so the arc bounds are recomputed with the new width.
            setBorderWidth(width.toFloat())
            invalidate()
        }
        return this
    }

    /**
     * 设置边框的颜色
     */
    private fun setBorderColor(color: Int): HKRoundImageView {
        // Colours are compared as packed ARGB ints, so setting the same colour again does not
        // redraw.
        if (mBorderColor != color) {
            mBorderColor = color
            invalidate()
        }
        return this
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated toward zero. For example, 10dp at density 2.625 is 26.25px and
        // becomes 26.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }

    companion object {
        /**
         * The value read from the hkType attribute is compared against these three codes.
         */
        private val TYPE_CIRCLE = 0
        private val TYPE_ROUND_RECT = 1
        private val TYPE_OVAL = 2

        private val typeCircle: Int
            get() = TYPE_CIRCLE

        private val typeRoundRect: Int
            get() = TYPE_ROUND_RECT

        private val typeOval: Int
            get() = TYPE_OVAL

        /**
         * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn once into a new
         * bitmap of its intrinsic size.
         */
        private fun Drawable.toBitmap(): Bitmap? {
            try {
                if (this is BitmapDrawable) {
                    return this.bitmap
                }
                // A drawable with no intrinsic size, such as a colour, is drawn into one pixel,
                // which the shader then stretches over the view.
                val w = if (intrinsicWidth > 0) intrinsicWidth else 1
                val h = if (intrinsicHeight > 0) intrinsicHeight else 1
                // A non-opaque drawable gets ARGB_4444 so its alpha survives. An opaque one gets
                // RGB_565, which has no alpha channel.
                val config = if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_4444 else Bitmap.Config.RGB_565
                // If drawing throws, the catch returns null, and no shader is created.
                val bitmap = Bitmap.createBitmap(w, h, config)
                val canvas = Canvas(bitmap)
                // The drawable draws into whatever bounds it has, so they are set to the new
                // bitmap's full area first.
                setBounds(0, 0, w, h)
                draw(canvas)
                return bitmap
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    /**
     * The progress value is the arc sweep in degrees; the colour is a colour resource.
     */
    fun setProgress(progress: Int, @ColorRes color: Int) {
        this.progress = progress
        // The resource id is resolved to a colour now, against the view's context. Only a redraw
        // is needed, because the arc bounds do not depend on progress.
        this.progressColor = ContextCompat.getColor(context, color)
        invalidate()
    }
}
