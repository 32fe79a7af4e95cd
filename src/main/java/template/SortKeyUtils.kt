/*
 * Derives a two-part sort key, [initial, sort text], from the first character of a string. Digits
 * and other characters that are neither letters nor Chinese get the initial "#". ASCII letters get
 * their uppercase. Chinese text is converted as a whole to toneless pinyin with jpinyin, and the
 * initial is the uppercase first character of that pinyin. WorkeModelComparator groups and orders
 * entries by these keys.
 */
package template

import android.text.TextUtils

import com.github.stuxuhai.jpinyin.PinyinException
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper

object SortKeyUtils {
    /**
     * Returns [initial, sort text]; the initial is "#" for anything that is not a letter or Chinese.
     */
    fun getSortKeys(str: String): Array<String?> {
        // An empty string returns [null, null].
        val result = arrayOfNulls<String>(2)
        if (!TextUtils.isEmpty(str)) {
            // Digits are checked first, and Character.isDigit accepts any Unicode digit, not only
            // 0-9.
            if (isDigitChar(str[0])) {
                result[1] = str
                result[0] = "#"
            } else if (isLetterChar(str[0])) {
                result[1] = str
                // For example, "beta" gives ["B", "beta"].
                result[0] = (result[1]?.substring(0, 1)?.toUpperCase() ?: "#")
            } else if (isChineseChar(str[0])) {
                try {
                    // If this throws PinyinException, the sort text stays null and the initial falls back to
                    // "#".
                    result[1] = PinyinHelper.convertToPinyinString(str, "", PinyinFormat.WITHOUT_TONE)
                } catch (p: PinyinException) {
                    p.printStackTrace()
                }
                result[0] = (result[1]?.substring(0, 1)?.toUpperCase() ?: "#")
            } else {
                result[1] = str
                result[0] = "#"
            }
        }
        return result
    }

    /**
     * 判断字符是否为a-zA-Z
     */
    private fun isLetterChar(a: Char?): Boolean {
        // Only ASCII letters count, so accented letters fall through to the later branches.
        return a != null && (a in 'a'..'z' || a in 'A'..'Z')
    }

    /**
     * 判断首字母是否为数字
     */
    private fun isDigitChar(a: Char?): Boolean {
        return a != null && Character.isDigit(a)
    }

    /**
     * 判断字符串中是否存在数字
     */
    private fun hasDigit(strName: String): Boolean {
        // Stops at the first digit it finds and returns false for an empty string.
        var flag = false
        val ch = strName.toCharArray()
        for (c in ch) {
            if (isDigitChar(c)) {
                flag = true
                break
            }
        }
        return flag
    }

    private fun isChineseChar(c: Char): Boolean {
        val ub = java.lang.Character.UnicodeBlock.of(c)
        // General punctuation, CJK symbols and fullwidth forms also count here, so a string that
        // starts with one of them goes through the pinyin conversion.
        return ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
    }
}
