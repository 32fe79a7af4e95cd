/*
 * Declares one operation, cancel, for requests that can be stopped.
 */
package template

/**
 * 可取消的请求
 */
interface CancelableRequest {
    fun cancel()
}
