// Stand-in for Anko's async helper: `async { }` on any receiver runs the block on a background
// thread, with the receiver held weakly in the block's context.
package org.jetbrains.anko

import java.lang.ref.WeakReference
import kotlin.concurrent.thread

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

fun <T> T.async(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(WeakReference(this))
    thread(isDaemon = true) { context.task() }
}
