/*
 * Shows short toasts with a custom inflated layout instead of the platform's default toast view.
 * Every entry point ends in showToast: the text variants choose bottom or centered placement, and
 * the resource variants first resolve the string id. A single lazily inflated view is reused by
 * every toast, and the last toast created is kept so that the next call can cancel it.
 */
package template

import android.annotation.SuppressLint
import android.support.annotation.StringRes
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

@SuppressLint("InflateParams")
object ToastUtil {

    /**
     * Holds the most recently created toast, which is replaced on every non-empty call and read
     * only to cancel it.
     */
    private var currentToast: Toast? = null

    private val viewHolder by lazy { ViewHolder(LayoutInflater.from(AppContext.context).inflate(R.layout.hk_widget_transient_notification, null)) }

    private class ViewHolder(val rootView: View) {
        /**
         * The lookup runs once and is cached, so the message view is found only on the first
         * toast.
         */
        val textView by lazy { rootView.findViewById<TextView>(R.id.message) }
    }

    @JvmStatic
    @JvmOverloads
    private fun showToast(text: String?,
                          gravity: Int = Gravity.BOTTOM,
                          duration: Int = Toast.LENGTH_SHORT,
                          textGravity: Int = Gravity.CENTER_HORIZONTAL,
                          cancelPrevious: Boolean = true,
                          xOffset: Int = 0,
                          yOffset: Int = 0) {
        // Null or empty text returns without cancelling the previous toast or creating a new one.
        if (!TextUtils.isEmpty(text)) {
            if (cancelPrevious) currentToast?.cancel()
            currentToast = Toast(AppContext.context)
            // The shared text view is changed before it is attached, so its text and gravity are
            // always those of the latest call.
            viewHolder.textView.text = text
            viewHolder.textView.gravity = textGravity
            currentToast?.view = viewHolder.rootView
            currentToast?.duration = duration
            currentToast?.setGravity(gravity, xOffset, yOffset)
            currentToast?.show()
        }
    }

    @JvmStatic
    fun show2(text: String?) {
        showText(text)
    }

    @JvmStatic
    @JvmOverloads
    private fun showText(text: String?, textGravity: Int = Gravity.CENTER_HORIZONTAL, cancelPrevious: Boolean = true, xOffset: Int = 0, yOffset: Int = 0) {
        showToast(text, Gravity.BOTTOM, Toast.LENGTH_SHORT, textGravity, cancelPrevious, xOffset, yOffset)
    }

    @JvmStatic
    @JvmOverloads
    private fun showTextCentered(text: String?, textGravity: Int = Gravity.CENTER_HORIZONTAL, cancelPrevious: Boolean = true, xOffset: Int = 0, yOffset: Int = 0) {
        showToast(text, Gravity.CENTER, Toast.LENGTH_SHORT, textGravity, cancelPrevious, xOffset, yOffset)
    }

    @JvmStatic
    @JvmOverloads
    private fun showResource(@StringRes resId: Int, textGravity: Int = Gravity.CENTER_HORIZONTAL, cancelPrevious: Boolean = true, xOffset: Int = 0, yOffset: Int = 0) {
        showText(AppContext.context.resources.getString(resId), textGravity, cancelPrevious, xOffset, yOffset)
    }

    @JvmStatic
    @JvmOverloads
    private fun showResourceCentered(@StringRes resId: Int, textGravity: Int = Gravity.CENTER_HORIZONTAL, cancelPrevious: Boolean = true, xOffset: Int = 0, yOffset: Int = 0) {
        showTextCentered(AppContext.context.resources.getString(resId), textGravity, cancelPrevious, xOffset, yOffset)
    }

    @JvmStatic
    @JvmOverloads
    private fun show(@StringRes resId: Int, textGravity: Int = Gravity.CENTER_HORIZONTAL, cancelPrevious: Boolean = true, xOffset: Int = 0, yOffset: Int = 0) {
        // This matches showResource with default arguments: the toast is shown at the bottom for a
        // short duration.
        showToast(AppContext.context.resources.getString(resId), Gravity.BOTTOM, Toast.LENGTH_SHORT, textGravity, cancelPrevious, xOffset, yOffset)
    }
}

/**
 * 通过 ToastUtil 显示本字符串；null 或空串不显示
 */
fun String?.toast() {
    ToastUtil.show2(this)
}
