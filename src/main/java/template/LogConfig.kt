/*
 * Supplies the default log tag that Logger.V writes under.
 */
package template

object LogConfig {
    /**
     * 默认日志标签
     */
    fun getTag(): String {
        return "template"
    }
}
