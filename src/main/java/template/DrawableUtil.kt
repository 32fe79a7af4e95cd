/*
 * Loads drawables by resource id against the shared application context, through AppCompat's
 * drawable manager or, for animated vectors, the compat factory.
 */
package template

import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.graphics.drawable.AnimatedVectorDrawableCompat
import android.support.v7.widget.AppCompatDrawableManager

object DrawableUtil {

    private fun getDrawable(@DrawableRes id: Int): Drawable {
        return AppCompatDrawableManager.get().getDrawable(AppContext.context, id)
    }

    private fun getAnimatedDrawable(@DrawableRes id: Int): AnimatedVectorDrawableCompat? {
        // Nullable because create returns null when the resource cannot be inflated.
        return AnimatedVectorDrawableCompat.create(AppContext.context, id)
    }
}
