/*
 * Puts text into an EditText and moves the cursor after its last character. A null view or empty
 * text leaves the field untouched. A failing selection cast is only printed.
 */
package template

import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.widget.EditText

/**
 * 为EditText使用的工具类
 */
object EditTextUtils{

        private fun setTextAndMoveCursorToEnd(editText: EditText?, text: String) {
           if(   editText != null&&!TextUtils.isEmpty(text)) {
                editText.setText(text)
                val t = editText.text
                if (t != null) {
                    try {
                        Selection.setSelection(t as Spannable, text.length)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }
