/*
 * Private helpers for Anko async blocks run a callback on the UI thread only while the fragment is
 * still reachable through the weak reference, not detached and has an activity. A third helper
 * draws a Drawable into a new bitmap.
 */
package template

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import org.jetbrains.anko.AnkoAsyncContext

private fun <T : Fragment> AnkoAsyncContext<T>.fragmentUiThread(f : (fragment: T) -> Unit) {
    val fragment = weakRef.get() ?: return
    if (fragment.isDetached) return
    val activity = fragment.activity ?: return
    // If the caller is already on the UI thread, runOnUiThread runs f at once, otherwise it queues
    // it.
    activity.runOnUiThread { f(fragment) }
}

private fun <T : Fragment> AnkoAsyncContext<T>.fragmentUiThreadWithContext(f : (ctx: Context, fragment: T) -> Unit) {
    val fragment = weakRef.get() ?: return
    if (fragment.isDetached) return
    val activity = fragment.activity ?: return
    activity.runOnUiThread(FragmentUiRunnable(f, activity, fragment))
}

private fun Drawable.drawableToBitmap() : Bitmap {
    // createBitmap needs positive sizes, so a drawable with no intrinsic size (reported as -1)
    // cannot be drawn here.
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // draw paints inside the drawable's bounds, so the bounds are set to the whole bitmap first.
    setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)

    return bitmap
}
