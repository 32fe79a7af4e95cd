// Stand-in for the side bar letter index of the order lists (layout/worker_fragment.xml): a vertical
// column of letters that tells its listener the letter under the finger.
package sidebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

class SideBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun interface OnSelectIndexItemListener {
        fun onSelectIndexItem(index: String)
    }

    private var indexItems: Array<out String> = emptyArray()
    private var listener: OnSelectIndexItemListener? = null
    private var selected = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    fun setIndexItems(vararg items: String) {
        indexItems = items
        invalidate()
    }

    fun setOnSelectIndexItemListener(listener: OnSelectIndexItemListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val itemHeight = height.toFloat() / indexItems.size
        indexItems.forEachIndexed { i, item ->
            val baseline = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2
            canvas.drawText(item, width / 2f, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (indexItems.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val i = (event.y / height * indexItems.size).toInt().coerceIn(0, indexItems.size - 1)
                if (i != selected) {
                    selected = i
                    listener?.onSelectIndexItem(indexItems[i])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> selected = -1
        }
        return true
    }
}
