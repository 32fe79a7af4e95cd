/*
 * Reads styled XML attributes from a TypedArray while tolerating failures. Each reader prints the
 * error and falls back to a default. Where an attribute may hold a reference, the resource id is
 * checked first and resolved through the TypedArray's resources, with -1 meaning no reference.
 * readDrawable and applyBackground try the same sources in the same order: drawable, color int,
 * resource id for empty text, then parsed color text.
 */
package template

import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.view.View

/**
 * 辅助读取Xml中属性值的工具类
 */
object TypedArrayUtils {
    fun readBoolean(a: TypedArray, attrib: Int): Boolean {
        var value = false
        try {
            // A referenced bool resource is read through resources. Otherwise the literal value is
            // used, with false when the attribute is absent or reading fails.
            val res = a.getResourceId(attrib, -1)
            if (res != -1) {
                value = a.resources.getBoolean(res)
            } else {
                value = a.getBoolean(attrib, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return value
    }


    fun readFloat(a: TypedArray, attrib: Int): Float {
        return try {
            // 0.6f is returned both for a missing attribute and for a read error.
            a.getFloat(attrib, 0.6f)
        } catch (e: Exception) {
            e.printStackTrace()
            0.6f
        }
    }

    /**
     * 读取配置文件中Drawable属性值，未读取到时使用默认颜色或默认资源
     */
    fun readDrawable(a: TypedArray, attrib: Int, @ColorInt defaultColor: Int, @DrawableRes defaultRes: Int): Drawable? {
        var drawable: Drawable? = null
        try {
            drawable = a.getDrawable(attrib)
            if (drawable == null) {
                // getColor needs a default, and Integer.MAX_VALUE serves as the marker for no
                // color set.
                val hex = a.getColor(attrib, Integer.MAX_VALUE)
                if (hex != Integer.MAX_VALUE) {
                    drawable = ColorDrawable(hex)
                } else {
                    // Text such as "#FF0000" goes through Color.parseColor. Text that does not
                    // parse leaves drawable null without logging.
                    val color = a.getString(attrib)
                    if (TextUtils.isEmpty(color)) {
                        val res = a.getResourceId(attrib, -1)
                        if (res != -1) {
                            drawable = a.resources.getDrawable(res)
                        }
                    } else {
                        try {
                            drawable = ColorDrawable(Color.parseColor(color))
                        } catch (e: Exception) {

                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // -1 switches each default off. If both defaults are given, defaultRes wins because it is
        // assigned last. For example, defaultColor Color.RED with defaultRes -1 gives a red
        // ColorDrawable.
        if (drawable == null) {
            if (defaultColor != -1) {
                drawable = ColorDrawable(defaultColor)
            }
            if (defaultRes != -1) {
                drawable = a.resources.getDrawable(defaultRes)
            }
        }
        return drawable
    }

    private fun readString(a: TypedArray, attrib: Int, defaultValue: String): String {
        return try {
            val res = a.getResourceId(attrib, -1)
            val value = if (res != -1) {
                a.resources.getString(res)
            } else {
                a.getString(attrib)
            }
            // A null result from either branch becomes defaultValue.
            value ?: defaultValue

        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }

    }

    private fun applyBackground(view: View, attrib: Int, defaultColor: Int, defaultRes: Int, a: TypedArray) {
        try {
            // The defaults are applied first and then replaced by the first source the attribute
            // yields. Each return stops at that source.
            if (defaultColor != -1) {
                view.setBackgroundColor(defaultColor)
            }
            if (defaultRes != -1) {
                view.setBackgroundResource(defaultRes)
            }

            var drawable = a.getDrawable(attrib)
            if (drawable != null) {
                view.setBackgroundDrawable(drawable)
                return
            }

            val colorInt = a.getColor(attrib, Integer.MAX_VALUE)
            if (colorInt != Integer.MAX_VALUE) {
                view.setBackgroundColor(colorInt)
                return
            }

            val colorStr = a.getString(attrib)
            if (TextUtils.isEmpty(colorStr)) {
                val backgroundRes = a.getResourceId(attrib, -1)
                if (backgroundRes != -1) {
                    view.setBackgroundResource(backgroundRes)
                }
                return
            }
            try {
                view.setBackgroundColor(Color.parseColor(colorStr))
            } catch (e: Exception) {

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
