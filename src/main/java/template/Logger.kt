package template

import android.util.Log

/**
 * 日志工具，输出到 android.util.Log
 */
object Logger {
    fun w(tag: String, msg: String?) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg)
    }

    /**
     * Informational messages worth keeping, such as saved configurations.
     */
    fun f(tag: String, msg: String?) {
        Log.i(tag, msg)
    }

    fun log(tag: String, msg: String?) {
        Log.d(tag, msg)
    }

    /**
     * Verbose, under the default tag.
     */
    fun V(msg: String?) {
        Log.v(LogConfig.getTag(), msg)
    }
}
