/*
 * Formats a date by pattern with a new SimpleDateFormat per call, so no formatter state is shared.
 */
package template

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    /**
     * 按 pattern 格式化日期，使用默认时区；数字按 Locale.US 写出，不随系统语言变化
     */
    fun format(pattern: String, date: Date): String {
        return SimpleDateFormat(pattern, Locale.US).format(date)
    }
}
